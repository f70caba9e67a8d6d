/*
 * Receives a downloaded avatar for AccountManager and passes it on through notifyHeadImage. A null
 * or recycled result is replaced by the default avatar for the sex captured at creation, so
 * listeners get a drawable in both cases.
 */
package com.baidu.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.NdDataConst;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.imagecache.DrawableCallback;

class HeadImageCallback implements DrawableCallback {

    final AccountManager manager;
    final NdDataConst.USexy sexy;

    HeadImageCallback(AccountManager manager, NdDataConst.USexy sexy) {
        this.manager = manager;
        this.sexy = sexy;
    }

    @Override
    public void onDrawableLoaded(int requestID, Drawable drawable, String url) {
        if (BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            manager.notifyHeadImage(manager.getDefaultHead(sexy));
        } else {
            manager.notifyHeadImage(drawable);
        }
    }
}
