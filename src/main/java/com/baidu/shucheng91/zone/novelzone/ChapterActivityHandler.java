/*
 * Each message refreshes the activity's update flags, then hides progress only for a load that was
 * requested and not skipped.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新列表状态,需要时隐藏进度
 */
 class ChapterActivityHandler extends Handler {
    final ROChapterActivity activity;

     ChapterActivityHandler(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        activity.handleUpdateFlags(2);
        if (this.activity.loadRequested && !activity.loadSkipped) {
            activity.hideProgress();
            activity.loadRequested = false;
        }
        // Cleared on every message, so a skip holds back the progress hide for one message only.
        activity.loadSkipped = false;
    }
}
