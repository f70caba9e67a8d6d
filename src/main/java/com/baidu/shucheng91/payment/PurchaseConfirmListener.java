/*
 * Confirm button of PurchaseHintActivity's prompt. It builds a FilePaymentHandler for the
 * activity's entity, uses destineDirectory as the download key, and starts the message chain at
 * 5000.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

class PurchaseConfirmListener implements DialogInterface.OnClickListener {

    final PurchaseHintActivity hintActivity;

    PurchaseConfirmListener(PurchaseHintActivity hintActivity) {
        this.hintActivity = hintActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        hintActivity.purchaseTask = new FilePaymentHandler(this, hintActivity, hintActivity.paymentEntity);
        hintActivity.purchaseTask.setDownloadKey(hintActivity.destineDirectory);
        hintActivity.purchaseTask.startPayment();
    }
}
