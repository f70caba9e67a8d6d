/*
 * Timer callback that posts empty message 1 to the activity's handlerFinish, skipping the post
 * when that handler is not set.
 */
package com.baidu.shucheng91.zone.novelzone;

import java.util.TimerTask;

/**
 * 加载超时
 */
 class ChapterTimerTask extends TimerTask {
    final ROChapterActivity activity;

     ChapterTimerTask(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.handlerFinish == null) {
            return;
        }
        activity.handlerFinish.sendEmptyMessage(1);
    }
}
