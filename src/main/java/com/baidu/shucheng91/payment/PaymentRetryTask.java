/*
 * ActionGate callback used at step 5100; once the action is allowed, it advances pendingMessage by
 * 100, to 5200.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.zone.account.ActionCallback;

class PaymentRetryTask extends ActionCallback {
    final PaymentHandler paymentHandler;

    PaymentRetryTask(PaymentHandler paymentHandler) {
        this.paymentHandler = paymentHandler;
    }

    @Override
    public void onAllowed() {
        paymentHandler.advanceStep();
    }
}
