/*
 * Click on a sale dialog view. It closes the dialog, sets both hint flags and posts 4900, then
 * passes the clicked view and the chapter callback to paymentHelper when one exists. For the text
 * reader it only clears the scroll flag, while the close listener also reports the dismissal.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.util.AppUtils;

class PaymentViewClickListener implements View.OnClickListener {
    final PaymentHandler handler;

    PaymentViewClickListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        if (handler.payDialog != null) {
            handler.payDialog.dismiss();
        }
        AppUtils.setPurchaseHintTmpFlag(true);
        AppUtils.setPurchaseHintFlag(true);
        handler.postStep(4900);

        if (handler.paymentHelper != null) {
            handler.paymentHelper.onSaleClick(v, handler.chapterCallback);
        }

        if (handler.activity != null && handler.activity instanceof TextViewerActivity ) {
            TextViewerActivity tvt = (TextViewerActivity)handler.activity;
            tvt.setScrollFlag(false);
        }
    }
}
