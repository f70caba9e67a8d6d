/*
 * Posted 200 ms after a link load starts; shows the spinner only if it still exists, so fast loads
 * never show it.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.view.View;

class ShowProgressRunnable implements Runnable {
    final LinkLoadTask task;

    ShowProgressRunnable(LinkLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.pageView.progressBar != null) {
            task.pageView.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
