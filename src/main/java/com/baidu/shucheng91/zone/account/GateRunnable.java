/*
 * Waiting task that ActionGate hands to a BaseActivity when user info cannot be loaded. Running it
 * logs in with the stored activity and passes the result to LoginTask.notifyResult with a
 * GateCallback, which calls back the stored ActionCallback.
 */
package com.baidu.shucheng91.zone.account;

import android.app.Activity;

import com.baidu.shucheng91.zone.login.LoginTask;

class GateRunnable implements Runnable {
    final Activity activity;

    final ActionCallback callback;

    final ActionGate gate;

    GateRunnable(ActionGate actionGate, Activity activity2, ActionCallback actionCallback) {
        this.gate = actionGate;
        this.activity = activity2;
        this.callback = actionCallback;
    }

    @Override
    public void run() {
        LoginTask.notifyResult(LoginTask.login(this.activity), new GateCallback(this));
    }
}
