package com.baidu.shucheng.ui.common;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that claims every event it receives; the owner reference is kept but not read
 * here.
 */
class ConsumeTouchListener implements View.OnTouchListener {

    final WebPopupDialog owner;

    ConsumeTouchListener(WebPopupDialog dialog) {

        owner = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // consume every touch so it does not reach the views below
        return true;
    }
}
