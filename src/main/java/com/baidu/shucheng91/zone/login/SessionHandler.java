/*
 * Handler bound to the Looper passed in; any message it gets, whatever its code, makes
 * UserInfoManager call onCleared on every listener on that looper's thread.
 */
package com.baidu.shucheng91.zone.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 类描述：在主线程通知用户信息变更
 */
class SessionHandler extends Handler {

    final UserSessionManager owner;

    SessionHandler(final UserSessionManager manager, Looper main) {
        super(main);
        this.owner = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        UserInfoManager.notifyUserInfoChanged();
    }
    
}
