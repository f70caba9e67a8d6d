/*
 * Callback for the sale dialog's confirm view: it closes the loading dialog and the waiting
 * indicator, redraws the text view, commits the temporary purchase hint flag and calls
 * loadPrevChapter on the activity.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.purchase.OnViewClickListener;

class PaymentConfirmCallback implements OnViewClickListener {
    final PaymentDialogTask task;

    PaymentConfirmCallback(PaymentDialogTask task) {
        this.task = task;
    }

    @Override
    public void onViewClick(View view) {
        if (task.loadThread.activity.loadingDialog != null) {
            task.loadThread.activity.loadingDialog.dismiss();
        }
        task.loadThread.activity.hideWaiting();
        if (task.loadThread.activity.textDraw != null) {
            task.loadThread.activity.textDraw.invalidate();
        }
        // The temporary flag holds the inverted switch state written by PaymentSwitchCallback, so
        // the switch choice only reaches the real flag here.
        AppUtils.setPurchaseHintFlag(AppUtils.getPurchaseHintTmpFlag());
        task.loadThread.activity.loadPrevChapter(false, task.loadThread.jumpOnLoad, task.chapter != null && task.chapter.isPaid());
    }
}
