/*
 * Maps the login result from GateRunnable onto the waiting action's callback. Failure is reported
 * as onNoNetwork, so that method's default toast also covers a failed login, and success as
 * onAllowed.
 */
package com.baidu.shucheng91.zone.account;

import com.baidu.shucheng91.listener.ReadCallback;

class GateCallback extends ReadCallback {

    final GateRunnable runnable;

    GateCallback(GateRunnable gateRunnable) {
        this.runnable = gateRunnable;
    }

    @Override
    public void onFailure() {
        this.runnable.callback.onNoNetwork();
    }

    @Override
    public void onSuccess() {
        this.runnable.callback.onAllowed();
    }
}
