package com.baidu.shucheng91.tip;

import android.view.KeyEvent;

/**
 * Receives callbacks from a tip dialog: confirm, cancel, and each key event.
 */
public interface TipListener {

    void onConfirm();

    void onCancel();

    void onKey(int keyCode, KeyEvent event);

}
