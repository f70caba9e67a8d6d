/*
 * Handles the click that closes a PaymentHandler's pay dialog: it dismisses the dialog if present,
 * stores the purchase-hint choice, posts step 5300 to the handler, and turns off scrolling when
 * the handler's activity is a TextViewerActivity.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.purchase.OnViewClickListener;

class DialogDismissListener implements OnViewClickListener {

    final PaymentHandler controller;

    DialogDismissListener(PaymentHandler controller) {
        this.controller = controller;
    }

    @Override
    public void onViewClick(View view) {
        if (controller.payDialog != null) {
            controller.payDialog.dismiss();
        }
        // Copies the temporary flag that VisibilityListener updates while the dialog is open into
        // the stored purchase-hint flag, so the user's choice is saved at this point.
        AppUtils.setPurchaseHintFlag(AppUtils.getPurchaseHintTmpFlag());
        controller.postStep(5300);
        if (controller.activity != null && controller.activity instanceof TextViewerActivity) {
            ((TextViewerActivity) controller.activity).setScrollFlag(false);
        }
    }
}
