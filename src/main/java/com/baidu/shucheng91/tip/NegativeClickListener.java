package com.baidu.shucheng91.tip;

import android.content.DialogInterface;

/**
 * Handles the negative button of a tip dialog: it reports cancellation to the TipListener when one
 * is given and leaves the remembered flag unchanged.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {

    private BaseTip t;
    private TipListener listener;

    NegativeClickListener(BaseTip t, TipListener listener) {
        this.t = t;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onCancel();
        }
    }

}
