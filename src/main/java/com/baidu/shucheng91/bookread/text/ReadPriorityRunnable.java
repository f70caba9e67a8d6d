/*
 * Runnable that lowers its thread to background priority and stores the current page's reader from
 * the text panel helper into chapterSource. It then notifies uiHandler. Message 105 is sent
 * whether or not the fetch worked. Message 1 follows only when the fetch did not throw and
 * wasPaused was set, and wasPaused is cleared first.
 */
package com.baidu.shucheng91.bookread.text;

class ReadPriorityRunnable implements Runnable {
    final TextViewerActivity activity;

    ReadPriorityRunnable(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        boolean normal = true;
        if (activity.textPanelHelper != null) {
            try {
                if (!activity.isOnlineMode()) {
                    activity.chapterSource = activity.textPanelHelper.getCurrentPage().getReader();
                } else {
                    activity.chapterSource = activity.textPanelHelper.getCurrentPage().getReader();
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.finish();
                normal = false;
            }
        }

        if (activity.uiHandler != null) {
            activity.uiHandler.sendEmptyMessage(105);
        }

        if (normal && activity.wasPaused) {
            activity.wasPaused = false;
            if (activity.uiHandler != null) {
                activity.uiHandler.sendEmptyMessage(1);
            }
        }
    }
}
