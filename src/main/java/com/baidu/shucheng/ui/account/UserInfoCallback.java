/*
 * Handles the user-info response for AccountManager. A response with code 0 is parsed into a
 * UserInfoBean, stored on the manager and announced. The avatar is then shown from the cache or
 * downloaded. Errors and unparsable results leave the previous user info in place.
 */
package com.baidu.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;

class UserInfoCallback implements ResultCallback<BDWXResponse> {

    final AccountManager manager;

    UserInfoCallback(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(int requestId, BDWXResponse result, LoadOptions options) {
        if (result == null || result.getCode() != 0) {
            return;
        }

        UserInfoBean info = UserInfoBean.getIns(result.getResult());
        if (info == null) {
            return;
        }

        manager.userInfo = info;
        manager.notifyUserInfo(manager.userInfo);
        // Runs after userInfo is stored because needSignIn reads it; for a signed-in user the hint
        // now depends only on unread recommendations.
        manager.notifyLoginChanged();

        String url = manager.userInfo.getUserHeadImg();
        Drawable drawable = manager.imageLoader.getCached(url);
        // When the avatar is not cached or is recycled, HeadImageCallback delivers it later, or
        // the default avatar if the download yields nothing.
        if (BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            manager.loadHeadImage(url, manager.userInfo.getUSexy());
        } else {
            manager.notifyHeadImage(drawable);
        }
    }

    @Override
    public void onError(int requestId, int errorType, LoadOptions options) {
    }
}
