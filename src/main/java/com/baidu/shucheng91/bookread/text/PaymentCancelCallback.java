/*
 * Callback for a sale dialog view that dismisses the loading dialog and the waiting indicator,
 * then clears the text view's waiting state and redraws it. It then sets both purchase hint flags
 * to true.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.purchase.ViewClickCallback;

class PaymentCancelCallback implements ViewClickCallback {
    final PaymentDialogTask task;

    PaymentCancelCallback(PaymentDialogTask task) {
        this.task = task;
    }

    @Override
    public void onViewClicked(View view) {
        if (task.loadThread.activity.loadingDialog != null) {
            task.loadThread.activity.loadingDialog.dismiss();
        }
        task.loadThread.activity.hideWaiting();
        if (task.loadThread.activity.textDraw != null) {
            task.loadThread.activity.textDraw.setWaiting(false);
            task.loadThread.activity.textDraw.invalidate();
        }
        // The temporary flag is set as well, so the false value written by PaymentDialogTask does
        // not remain.
        AppUtils.setPurchaseHintFlag(true);
        AppUtils.setPurchaseHintTmpFlag(true);
    }
}
