/*
 * Works like ChapterTaskListener but routes more work through the main thread. Purchase results go
 * to handlerUi as 4302, task completion runs ChapterResultRunnable on the UI thread, and each
 * progress tick posts a 4304 relayout. Unlike ChapterTaskListener, only progress step 1 marks the
 * loader as downloading, and a finished discount task can open its chapter instead of reloading.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.text.TextUtils;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.zone.purchase.ChapterAdvancer;
import com.baidu.shucheng91.zone.purchase.DownloadListener2;

/**
 * 下载/购买任务回调，通过 handlerUi 把结果与进度转到主线程刷新界面。
 */
class ChapterTaskUiListener extends DownloadListener2 {
    final com.baidu.shucheng91.zone.novelzone.ROChapterActivity activity;

    ChapterTaskUiListener(com.baidu.shucheng91.zone.novelzone.ROChapterActivity a) { this.activity = a; }

    @Override
    public void onStart() {
        activity.postRefresh();
    }

    @Override
    public void onPurchaseResult(ResultMessage msg) {
        super.onPurchaseResult(msg);
        if (activity.handlerUi != null) {
            // Sent as 4302 so ChapterMessageHandler can start, prompt or report according to the
            // status.
            activity.handlerUi.sendMessage(activity.handlerUi.obtainMessage(4302, msg));
        }
    }

    @Override
    public void onTaskFinished(ChapterAdvancer task, boolean success, String message) {
        final boolean resultSuccess = success;
        final ChapterAdvancer resultTask = task;
        // The outcome and task are handed to the UI thread, where the chapter is opened or
        // reloaded.
        activity.runOnUiThread(new ChapterResultRunnable(this, resultSuccess, resultTask));
    }

    @Override
    public void onChapterDownloaded(final int index, final String path) {
        if (activity.handlerUi != null) {
            activity.handlerUi.removeMessages(4300);
            activity.handlerUi.sendMessage(activity.handlerUi.obtainMessage(4300, index, index, path));
        }
    }

    @Override
    public void onError(String message) {
        activity.postRefresh();
        if (TextUtils.isEmpty(message) && activity.chapterLoader != null) {
            activity.chapterLoader.updateDownloadState(false);
        }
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
        if (activity.handlerUi != null) {
            // Keeps at most one pending relayout, however many progress ticks arrive.
            activity.handlerUi.removeMessages(4304);
            activity.handlerUi.sendEmptyMessage(4304);
        }
        // Only step 1 switches the loader into the downloading state.
        if (activity.chapterLoader != null && step == 1) {
            activity.chapterLoader.updateDownloadState(true);
        }
    }
}
