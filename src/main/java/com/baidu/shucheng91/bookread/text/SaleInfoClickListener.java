/*
 * Click listener for a sale entry in the sale dialog. It closes the loading dialog and the waiting
 * indicator, clears the text view's waiting state and redraws it. Then it shares the sale stored
 * in the view's tag together with the chapter result.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.netprotocol.SaleBean;

class SaleInfoClickListener implements View.OnClickListener {
    final PaymentDialogTask task;

    SaleInfoClickListener(PaymentDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        if (task.loadThread.activity.loadingDialog != null) {
            task.loadThread.activity.loadingDialog.dismiss();
        }
        task.loadThread.activity.hideWaiting();
        if (task.loadThread.activity.textDraw != null) {
            task.loadThread.activity.textDraw.setWaiting(false);
            task.loadThread.activity.textDraw.invalidate();
        }

        Object tag = view.getTag();
        // A view without a SaleInfo tag only closes the dialog.
        if (tag != null && tag instanceof SaleBean.SaleInfo) {
            SaleBean.SaleInfo saleInfo = (SaleBean.SaleInfo) tag;
            task.loadThread.activity.shareSale(saleInfo, task.chapter);
        }
    }
}
