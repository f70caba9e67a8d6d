/*
 * Reacts to login changes for AccountManager: an update reloads user info and recommendations,
 * while a cleared login reloads only user info.
 */
package com.baidu.shucheng.ui.account;

import com.baidu.shucheng91.zone.login.UserInfo;
import com.baidu.shucheng91.zone.login.UserInfoListener;

class ZoneRefreshListener implements UserInfoListener {

    final AccountManager presenter;

    ZoneRefreshListener(AccountManager presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUpdated(UserInfo userInfo) {
        presenter.loadUserInfo();
        presenter.loadRecommendList();
    }

    @Override
    public void onCleared() {
        presenter.loadUserInfo();
    }
}
