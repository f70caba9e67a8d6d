/*
 * Confirm button of the 6600 dialog; it dismisses the dialog and posts 4900, so the handler
 * reports failure.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

class ResultDismissListener implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    ResultDismissListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        handler.postStep(4900);
    }
}
