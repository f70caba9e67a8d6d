/*
 * Book cover layout that remembers its position and a default cover resource and loads its image
 * through an injected DrawableLoader. setImageUrl uses loadAsync and setMainImageUrl uses
 * loadAsyncAlt, each with its own listener bound to this view.
 */
package com.baidu.shucheng91.zone.style.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.baidu.shucheng91.common.imagecache.DrawableLoader;
import com.baidu.shucheng91.common.view.BookCoverLayout;

/**
 * 样式级联下的，小说封面的自定义视图
 */
public class StyleBookCoverView extends BookCoverLayout {

    private int position;

    private int defaultCoverResId;

    private DrawableLoader drawablePullover;

    public StyleBookCoverView(Context context) {
        super(context);
    }

    public StyleBookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Read when a load starts, so it must be set before setImageUrl or setMainImageUrl to serve as
     * that load's default.
     */
    public void setDefaultBookCoverResId(int resId) {
        defaultCoverResId = resId;
    }

    public void setDrawablePullover(DrawableLoader drawablePullover) {
        this.drawablePullover = drawablePullover;
    }

    public void setImageUrl(String imageUrl) {
        // Nothing is requested when no loader is set or the URL is null or empty.
        if (drawablePullover != null && !TextUtils.isEmpty(imageUrl)) {
            drawablePullover.loadAsync(null, imageUrl, defaultCoverResId, //
                    new StyleBookCoverImageListener(this));
        }
    }

    public void setMainImageUrl(String imageUrl) {
        if (drawablePullover != null && !TextUtils.isEmpty(imageUrl)) {
            drawablePullover.loadAsyncAlt(null, imageUrl, defaultCoverResId, //
                    new StyleBookCoverDrawableListener(this));
        }
    }

}
