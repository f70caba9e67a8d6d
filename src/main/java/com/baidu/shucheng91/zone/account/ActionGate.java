/*
 * Decides whether a requested action may run. Without network the callback gets onNoNetwork, and
 * when user info loads it gets onAllowed at once. Otherwise a login runs as a waiting task on a
 * BaseActivity through GateRunnable. GateCallback then reports that login's result to the same
 * callback.
 */
package com.baidu.shucheng91.zone.account;

import android.app.Activity;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.LogUtils;
import com.baidu.shucheng91.zone.login.UserInfoManager;

public class ActionGate {
    private static volatile ActionGate instance;

    public static ActionGate getInstance() {
        if (instance == null) {
            instance = new ActionGate();
        }
        return instance;
    }

    public synchronized void performAction(Activity activity, ActionCallback actionCallback) {
        if (!(activity == null || actionCallback == null)) {
            if (!DownloadManager.isNetworkAvailable()) {
                actionCallback.onNoNetwork();
            } else if (!UserInfoManager.loadUserInfo()) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showWaitingTask(new GateRunnable(this, activity, actionCallback));
                } else {
                    // For any other activity type no login runs and the callback is never invoked.
                    LogUtils.logWarn("the activity is not instanceof BaseActivity!");
                }
            } else {
                actionCallback.onAllowed();
            }
        }
    }
}
