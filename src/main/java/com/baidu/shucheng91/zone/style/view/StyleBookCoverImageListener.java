/*
 * Sets a loaded drawable as the StyleBookCoverView's book cover unless it is null or recycled. The
 * index and uri that come with the callback are not used.
 */
package com.baidu.shucheng91.zone.style.view;

import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.imagecache.DrawableCallback;

class StyleBookCoverImageListener implements DrawableCallback {
    final StyleBookCoverView coverView;

    StyleBookCoverImageListener(StyleBookCoverView styleBookCoverView) {
        this.coverView = styleBookCoverView;
    }

    @Override
    public void onDrawableLoaded(int idx, Drawable drawable, String uri) {
        if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            this.coverView.setBookCover(drawable);
        }
    }
}
