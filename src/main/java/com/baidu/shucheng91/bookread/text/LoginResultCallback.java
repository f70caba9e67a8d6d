/*
 * Parse callback that, on a true result, runs LoginResultIntentTask through the ActionGate
 * singleton. The task copies this callback's auto-scroll flag, playbook, jump state and request
 * code into a result intent.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.zone.account.ActionGate;
import com.nd.android.pandareaderlib.parser.ndb.ParseCallback;

class LoginResultCallback extends ParseCallback<Boolean> {
    final int requestCode;
    final TextViewerActivity activity;
    final boolean autoScroll;
    final int playbook;
    final int jumpState;

    LoginResultCallback(TextViewerActivity activity, boolean autoScroll, int playbook, int jumpState, int requestCode) {
        this.activity = activity;
        this.autoScroll = autoScroll;
        this.playbook = playbook;
        this.jumpState = jumpState;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(Boolean bool) {
        // A false or null result does nothing.
        if (bool != null && bool) {
            ActionGate.getInstance().performAction(activity, new LoginResultIntentTask(this));
        }
    }
}
