/*
 * Close action of the sale dialog. It dismisses the dialog, sets both purchase-hint flags to true
 * and posts 4900, which runs the failure path. When the host is the text reader, it also tells the
 * reader the dialog is gone and turns its scroll flag off.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.purchase.ViewClickCallback;

class PaymentCloseListener implements ViewClickCallback {
    final PaymentHandler handler;

    PaymentCloseListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onViewClicked(View view) {
        if (handler.payDialog != null) {
            handler.payDialog.dismiss();
        }

        AppUtils.setPurchaseHintTmpFlag(true);
        AppUtils.setPurchaseHintFlag(true);
        handler.postStep(4900);

        if (handler.activity != null && handler.activity instanceof TextViewerActivity ) {
            TextViewerActivity tvt = (TextViewerActivity)handler.activity;
            tvt.onPayDialogDismiss();
            tvt.setScrollFlag(false);
        }
    }
}
