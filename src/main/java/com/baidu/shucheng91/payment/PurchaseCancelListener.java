/*
 * Cancel button of PurchaseHintActivity's prompt; it cancels the dialog and finishes the activity
 * with RESULT_CANCELED without creating any PaymentHandler.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.content.DialogInterface;

class PurchaseCancelListener implements DialogInterface.OnClickListener {
    final PurchaseHintActivity hintActivity;

    PurchaseCancelListener(PurchaseHintActivity hintActivity) {
        this.hintActivity = hintActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        hintActivity.setResult(Activity.RESULT_CANCELED);
        hintActivity.finish();
    }
}
