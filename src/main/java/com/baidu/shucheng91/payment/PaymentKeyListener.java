/*
 * Back-key listener for the plain pay dialog. Back sets both hint flags to true and posts 4900,
 * and returning false leaves the event unconsumed so the dialog still handles back itself.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.shucheng91.util.AppUtils;

class PaymentKeyListener implements DialogInterface.OnKeyListener {
    final PaymentHandler handler;

    PaymentKeyListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.setPurchaseHintTmpFlag(true);
            AppUtils.setPurchaseHintFlag(true);
            handler.postStep(4900);
        }

        return false;
    }
}
