package com.baidu.shucheng91.bookread.text.textpanel;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the text view while it scrolls (message 0) and once more when scrolling stops
 * (message 1), the last time with the reading percent marked for update.
 */
class ScrollHandler extends Handler {
    final TextDraw textDraw;

    ScrollHandler(TextDraw textDraw) {
        this.textDraw = textDraw;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // The percent is marked before the redraw, so the last frame shows it.
            textDraw.setPercentInvalidate();
        }
        // Uses invalidate rather than postInvalidate, so this handler must run on the UI thread's
        // looper.
        textDraw.invalidate();
    }
}
