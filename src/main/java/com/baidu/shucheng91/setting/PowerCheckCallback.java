/*
 * Tip callback used by chooseTheme when the power tip is remembered. Confirming applies the theme
 * for the stored label id; cancel and key events do nothing.
 */
package com.baidu.shucheng91.setting;

import android.view.KeyEvent;

import com.baidu.shucheng91.tip.TipListener;

class PowerCheckCallback implements TipListener {
    final SchemeSettings panel;
    final int position;

    PowerCheckCallback(SchemeSettings panel, int position) {
        this.panel = panel;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        panel.applyTheme(position);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {
    }
}
