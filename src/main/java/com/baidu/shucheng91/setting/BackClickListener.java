/*
 * Back button handler that slides the scheme grid out through animateLayout(false), logging any
 * failure so the click cannot crash the screen.
 */
package com.baidu.shucheng91.setting;

import android.view.View;

import com.nd.android.pandareaderlib.util.Logger;

class BackClickListener implements View.OnClickListener {
    final SchemeSettings panel;

    BackClickListener(SchemeSettings panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        try {
            panel.animateLayout(false);
        } catch (Throwable ex) {
            Logger.e(ex);
        }
    }
}
