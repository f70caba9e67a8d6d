package com.baidu.shucheng91.tip;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Passes every key event the tip dialog receives to the TipListener, if one is set, and returns
 * false so the event is never consumed here.
 */
class KeyClickListener implements DialogInterface.OnKeyListener {

    private BaseTip t;
    private TipListener listener;

    KeyClickListener(BaseTip t, TipListener listener) {
        this.t = t;
        this.listener = listener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (listener != null) {
            listener.onKey(keyCode, event);
        }
        return false;
    }

}
