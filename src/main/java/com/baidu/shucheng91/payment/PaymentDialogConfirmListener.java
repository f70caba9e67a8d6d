/*
 * Positive button of the plain pay prompt. It dismisses the prompt, copies the temporary
 * purchase-hint flag into the lasting one, and posts 5300, which sends the payment request.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

import com.baidu.shucheng91.util.AppUtils;

class PaymentDialogConfirmListener implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    PaymentDialogConfirmListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.setPurchaseHintFlag(AppUtils.getPurchaseHintTmpFlag());
        handler.postStep(5300);
    }
}
