package com.baidu.shucheng91.bookread.text.textpanel;

import android.os.Handler;
import android.os.Message;

/**
 * Runs a refresh that was asked for while the previous one was still being drawn (message 1).
 */
class ReloadHandler extends Handler {
    final TextDraw textDraw;

    ReloadHandler(TextDraw textDraw) {
        this.textDraw = textDraw;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // resetMetrics is read when the message is handled, not when it was sent.
            textDraw.setRefresh(textDraw.resetMetrics);
        }
    }
}
