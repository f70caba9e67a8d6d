package com.baidu.shucheng91.bookread.text.textpanel;

import android.os.Handler;

/**
 * Appends pages to the scrolled stack off the UI thread, then redraws and tells the callback, if
 * any, with message 0.
 */
class LoadPageThread extends Thread {
    final TextDraw textDraw;
    private final int count;
    private final Handler callback;

    LoadPageThread(TextDraw textDraw, int count, Handler callback) {
        this.textDraw = textDraw;
        this.count = count;
        this.callback = callback;
        textDraw.refreshing = true;
    }

    @Override
    public void run() {
        try {
            // Stops early once pageFull is set, so count is only an upper bound on pages added.
            for (int i = 0; i < count && !textDraw.pageFull; i++) {
                textDraw.nextPage();
            }
        } finally {
            textDraw.refreshing = false;
            textDraw.postInvalidate();
            if (callback != null) {
                // Sent even when fewer pages, or none, were added.
                callback.sendEmptyMessage(0);
            }
        }
    }
}
