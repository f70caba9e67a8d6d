/*
 * Forwards a downloaded recommendation image, paired with the entry captured at creation, to
 * AccountManager's listeners; a null result is dropped and the current icons stay as they are.
 */
package com.baidu.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.SlideRecommandBean;
import com.baidu.shucheng91.common.imagecache.DrawableCallback;

class RecommendImageCallback implements DrawableCallback {

    final AccountManager manager;
    final SlideRecommandBean.RecommandEntry entry;

    RecommendImageCallback(AccountManager manager, SlideRecommandBean.RecommandEntry entry) {
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public void onDrawableLoaded(int requestId, Drawable drawable, String url) {
        if (drawable != null) {
            manager.notifyRecommendImage(entry, drawable);
        }
    }
}
