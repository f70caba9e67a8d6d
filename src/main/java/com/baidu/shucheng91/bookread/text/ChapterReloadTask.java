/*
 * A stoppable runnable that redraws the reader by calling refreshPage on the activity, printing
 * and swallowing any exception it throws.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.payment.StoppableRunnable;

class ChapterReloadTask extends StoppableRunnable {
    final TextViewerActivity activity;

    ChapterReloadTask(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.refreshPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
