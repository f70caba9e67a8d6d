/*
 * Dialog key listener for PurchaseHintActivity: pressing the back key cancels the dialog and
 * closes the activity with RESULT_CANCELED.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class PurchaseHintKeyListener implements DialogInterface.OnKeyListener {

    final PurchaseHintActivity activity;

    PurchaseHintKeyListener(PurchaseHintActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.cancel();
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
        // Returns false for every key, so the dialog's own key handling still runs.
        return false;
    }
}
