/*
 * Try-again button of the 5400 retry dialog; it posts the prompt step 5200, which may ask the user
 * again before resending.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

class RetryPaymentListener implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    RetryPaymentListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.postStep(5200);
        dialog.dismiss();
    }
}
