/*
 * Try-again button of the 6700 pay-failed dialog; it posts 5300 to resend the request, then
 * dismisses the dialog.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

class PurchaseRetryListener implements DialogInterface.OnClickListener{
    final PaymentHandler handler;

    PurchaseRetryListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.postStep(5300);

        dialog.dismiss();
    }
}
