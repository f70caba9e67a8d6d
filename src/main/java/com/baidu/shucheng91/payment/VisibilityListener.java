/*
 * Stores the inverse of the view's selected state as the temporary purchase-hint flag on each
 * change; DialogDismissListener later saves that flag.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.purchase.ViewSelectCallback;

class VisibilityListener implements ViewSelectCallback {

    final PaymentHandler controller;

    VisibilityListener(PaymentHandler controller) {
        this.controller = controller;
    }

    @Override
    public void onViewSelected(View view, boolean value) {
        AppUtils.setPurchaseHintTmpFlag(!value);
    }
}
