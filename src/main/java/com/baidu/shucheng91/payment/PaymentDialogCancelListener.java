/*
 * Negative button of the pay dialogs. It cancels the dialog, sets only the temporary purchase-hint
 * flag, and posts 4900 so the handler reports failure through onPaymentFailed.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

import com.baidu.shucheng91.util.AppUtils;

class PaymentDialogCancelListener implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    PaymentDialogCancelListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        AppUtils.setPurchaseHintTmpFlag(true);
        handler.postStep(4900);
    }
}
