/*
 * Runs when ActionGate allows the sign action, starting the sign task on the fragment of the click
 * listener that created it.
 */
package com.baidu.shucheng.ui.account;

import com.baidu.shucheng91.zone.account.ActionCallback;

class SignInCallback extends ActionCallback {

    final AccountClickListener clickListener;

    SignInCallback(AccountClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onAllowed() {
        clickListener.fragment.startSignTask();
    }
}
