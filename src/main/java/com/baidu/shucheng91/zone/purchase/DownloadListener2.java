/*
 * Callback base for chapter download tasks. Five hooks are abstract, while onBalanceUpdated and
 * onPurchaseResult default to no-ops, so listeners override those only when needed.
 */
package com.baidu.shucheng91.zone.purchase;

import com.baidu.shucheng91.common.ResultMessage;

public abstract class DownloadListener2 {
    public abstract void onStart();

    public abstract void onProgress(int total);

    public abstract void onChapterDownloaded(int chapterIndex, String taskKey);

    public void onBalanceUpdated(int currentProgress) {}

    public abstract void onTaskFinished(ChapterAdvancer task, boolean error, String message);

    public abstract void onError(String message);

    public void onPurchaseResult(ResultMessage message) {}
}
