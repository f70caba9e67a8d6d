/*
 * Task listener that reports straight to the activity. Each start and progress tick posts a
 * refresh. A downloaded chapter goes to handlerUi as 4300 with the index in both args and the path
 * as obj. A finished task marks the purchase done and reloads the current chapter whatever the
 * outcome.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.text.TextUtils;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.zone.purchase.ChapterAdvancer;
import com.baidu.shucheng91.zone.purchase.DownloadListener2;

/**
 * 任务进度与结果回调。
 */
class ChapterTaskListener extends DownloadListener2 {
    final com.baidu.shucheng91.zone.novelzone.ROChapterActivity activity;

    ChapterTaskListener(com.baidu.shucheng91.zone.novelzone.ROChapterActivity a) { this.activity = a; }

    @Override
    public void onStart() {
        activity.postRefresh();
    }

    @Override
    public void onChapterDownloaded(final int index, final String path) {
        if (activity.handlerUi != null) {
            // Removing queued 4300 messages first means a burst of downloads triggers one rebind,
            // carrying the latest path.
            activity.handlerUi.removeMessages(4300);
            activity.handlerUi.sendMessage(activity.handlerUi.obtainMessage(4300, index, index, path));
        }
    }

    @Override
    public void onError(String message) {
        activity.postRefresh();
        // Only an error without text marks the loader as not downloading; an error with text
        // leaves that state as it is.
        if (TextUtils.isEmpty(message) && activity.chapterLoader != null) {
            activity.chapterLoader.updateDownloadState(false);
        }
    }

    @Override
    public void onPurchaseResult(ResultMessage msg) {
        super.onPurchaseResult(msg);
    }

    @Override
    public void onTaskFinished(ChapterAdvancer task, boolean consumed, String key) {
        activity.purchaseDone = true;
        activity.reloadCurrentChapter();
    }

    @Override
    public void onBalanceUpdated(int flag) {
        super.onBalanceUpdated(flag);
        if (activity.chapterLoader != null) {
            activity.chapterLoader.updateProgress(flag);
        }
    }

    @Override
    public void onProgress(int step) {
        activity.postRefresh();
        if (activity.chapterLoader != null) {
            activity.chapterLoader.updateDownloadState(true);
        }
    }
}
