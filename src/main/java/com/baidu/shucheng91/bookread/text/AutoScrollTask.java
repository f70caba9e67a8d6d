/*
 * A timer task that, on each tick, asks the activity's text view to redraw from the timer thread
 * through postInvalidate.
 */
package com.baidu.shucheng91.bookread.text;

import java.util.TimerTask;

class AutoScrollTask extends TimerTask {
    final TextViewerActivity activity;

    AutoScrollTask(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The tick is skipped while the text view is not set.
        if (activity.textDraw != null) {
            activity.textDraw.postInvalidate();
        }
    }
}
