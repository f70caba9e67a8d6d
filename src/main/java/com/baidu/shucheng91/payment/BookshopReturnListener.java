/*
 * Handles the confirm button of the purchase-success dialog. It closes the dialog and re-enables
 * ZoneState when a bookshop activity is at stack position 1, or at position 2 beneath a
 * magazine_online one. It then resubmits the payment with retry set.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.zone.ZoneState;

class BookshopReturnListener implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    BookshopReturnListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only stack positions 1 and 2 are inspected, and position 2 matters only when position 1
        // is a magazine_online activity.
        BaseActivity baseActivity = ActivityStack.getInstance().getAt(1);

        if (baseActivity != null
                && baseActivity.getActivityType().equals(ActivityType.bookshop)) {
            ZoneState.getInstance().setEnabled(true);
        } else if (baseActivity != null
                && baseActivity.getActivityType().equals(ActivityType.magazine_online)) {
            BaseActivity bookshopActivity = ActivityStack.getInstance().getAt(2);

            if (bookshopActivity != null
                    && bookshopActivity.getActivityType().equals(ActivityType.bookshop)) {
                ZoneState.getInstance().setEnabled(true);
            }
        }
        // Runs after the ZoneState choice, so the 6800 messages that the purchase task later posts
        // see the enabled flag and park their download data in ZoneState.
        PaymentHandler.relaySubmitPayment(handler, true);
    }
}
