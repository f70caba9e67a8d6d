/*
 * Handler for message 0, whose obj is a label view id. It rebuilds the scheme lists, rebinds the
 * grid, then applies that label's theme, logging any error instead of throwing it.
 */
package com.baidu.shucheng91.setting;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.util.Logger;

class MessageHandler2 extends Handler {
    final SchemeSettings panel;

    MessageHandler2(SchemeSettings panel) {
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            try {
                panel.refreshSchemes();
                panel.refreshGrid();
                panel.applyTheme(((Integer) msg.obj).intValue());
            } catch (Throwable ex) {
                Logger.e(ex);
            }
        }
    }
}
