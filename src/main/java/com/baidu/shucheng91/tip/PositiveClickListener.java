package com.baidu.shucheng91.tip;

import android.content.DialogInterface;
import android.view.View;

/**
 * Handles the positive button of a tip dialog: it stores the remembered flag from the check view,
 * then notifies the TipListener.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {

    private BaseTip t;
    private View checkBox;
    private TipListener listener;

    PositiveClickListener(BaseTip t, View checkBox, TipListener listener) {
        this.t = t;
        this.checkBox = checkBox;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean checked = checkBox != null && checkBox.isSelected();
        // The flag is the inverse of the check: checked stores false, and unchecked stores true. A
        // null check view counts as unchecked.
        t.setRemembered(!checked);
        if (listener != null) {
            listener.onConfirm();
        }
    }

}
