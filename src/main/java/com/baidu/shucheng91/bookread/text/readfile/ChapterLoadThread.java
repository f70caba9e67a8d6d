/*
 * Runs ChapterIdentify.loadChapters off the main thread, then sends an empty message to
 * refreshHandler so the list is rebuilt on that handler's thread.
 */
package com.baidu.shucheng91.bookread.text.readfile;

class ChapterLoadThread extends Thread {
    final ChapterIdentify activity;

    ChapterLoadThread(ChapterIdentify activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadChapters();
        if (activity.refreshHandler != null) {
            activity.refreshHandler.sendEmptyMessage(0);
        }
    }
}
