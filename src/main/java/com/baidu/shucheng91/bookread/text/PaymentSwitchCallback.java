/*
 * Selection callback for the sale dialog's switch that stores the inverse of the selected state in
 * the temporary purchase hint flag; PaymentConfirmCallback copies that flag to the real one.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.purchase.ViewSelectCallback;

class PaymentSwitchCallback implements ViewSelectCallback {
    final PaymentDialogTask task;

    PaymentSwitchCallback(PaymentDialogTask task) {
        this.task = task;
    }

    @Override
    public void onViewSelected(View view, boolean isSelected) {
        AppUtils.setPurchaseHintTmpFlag(!isSelected);
    }
}
