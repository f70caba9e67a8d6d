/*
 * Posted to the UI thread by ChapterTaskUiListener when a task ends, and marks the purchase done
 * first. It opens the task's chapter index only when a DiscountChapterDownloadTask succeeded.
 * Failures, a null task and other task types all reload the current chapter.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.zone.purchase.ChapterAdvancer;
import com.baidu.shucheng91.zone.purchase.DiscountChapterDownloadTask;

class ChapterResultRunnable implements Runnable {
    final com.baidu.shucheng91.zone.novelzone.ChapterTaskUiListener listener;
    final boolean success;
    final ChapterAdvancer resultTask;
    ChapterResultRunnable(com.baidu.shucheng91.zone.novelzone.ChapterTaskUiListener l, boolean s, ChapterAdvancer t){listener=l;success=s;resultTask=t;}
    public void run() {
        listener.activity.purchaseDone = true;
        if (success
                && resultTask != null
                && (resultTask instanceof DiscountChapterDownloadTask)) {
            listener.activity.openChapter(((DiscountChapterDownloadTask) resultTask).getChapterIndex());
        } else {
            listener.activity.reloadCurrentChapter();
        }
    }
}
