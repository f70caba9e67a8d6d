/*
 * Deferred call that starts a chapter task on the activity with the given advancer. It uses the
 * activity's startIndex as read when run, not when constructed.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.zone.purchase.ChapterAdvancer;

/**
 * 章节任务
 */
 class ChapterRunnable implements Runnable {
    final ROChapterActivity activity;
    final ChapterAdvancer advancer;

     ChapterRunnable(ROChapterActivity activity, ChapterAdvancer advancer) {
        this.activity = activity;
        this.advancer = advancer;
    }

    @Override
    public void run() {
        activity.startChapterTask(advancer, activity.startIndex);
    }
}
