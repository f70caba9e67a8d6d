/*
 * Runs on the worker thread that ChapterLoadListener starts and builds the download task that
 * matches the flag, configured from the activity's book id, name, source url, site id, chapter key
 * and chapter arrays. Flag 0 builds a free-chapter task that uses downloadListener and starts it
 * directly. Flags 1 and 2 build batch and paid tasks, and any other flag builds a discount task;
 * these three use chapterListener and are handed to activity.startChapterTask with the flag. Any
 * exception is logged and swallowed, so nothing escapes the thread.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.util.LogUtils;
import com.baidu.shucheng91.zone.purchase.BatchPurchaseTask;
import com.baidu.shucheng91.zone.purchase.DiscountChapterDownloadTask;
import com.baidu.shucheng91.zone.purchase.FreeChapterDownloadTask;
import com.baidu.shucheng91.zone.purchase.PaidChapterDownloadTask;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 按 flag 创建并启动章节下载任务。
 */
class ChapterFetchTask implements Runnable {
    final com.baidu.shucheng91.zone.novelzone.ChapterLoadListener listener;
    final int flag;
    final ChapterCallback option;
    final String chapter;
    ChapterFetchTask(com.baidu.shucheng91.zone.novelzone.ChapterLoadListener l, int f, ChapterCallback o, String c) {
        this.listener = l; this.flag = f; this.option = o; this.chapter = c;
    }

    @Override
    public void run() {
        try {
            LogUtils.logWarn("flag:" + flag);
            // Free chapters get no range and bypass startChapterTask; the whole pending list is
            // passed instead.
            if (flag == 0) {
                FreeChapterDownloadTask downloadTask = new FreeChapterDownloadTask(listener.activity.bookId, listener.activity.bookName);
                downloadTask.setActivity(listener.activity);
                downloadTask.setSource(listener.activity.chaptersUrl, listener.activity.siteId, listener.activity.chapterKey);
                downloadTask.setListener(listener.activity.downloadListener);
                downloadTask.onChapterList(listener.activity.pendingChapters, listener.activity.bookName);
                downloadTask.start();
            } else if (flag == 1) {
                BatchPurchaseTask downloadTask = new BatchPurchaseTask(listener.activity.bookId, listener.activity.bookName);
                downloadTask.setActivity(listener.activity);
                downloadTask.setSource(listener.activity.chaptersUrl, listener.activity.siteId, listener.activity.chapterKey);
                // The range is the starting chapter index, the start page, the total pages and the
                // cache's page index, which is 0 when chapterCache is null.
                downloadTask.setRange(listener.activity.initialIndex, listener.activity.initialPage, listener.activity.totalPages, listener.activity.chapterCache != null ? listener.activity.chapterCache.getPageIndex() : 0);
                downloadTask.taskType = flag;
                downloadTask.setListener(listener.activity.chapterListener);
                downloadTask.onChapterList(listener.activity.pendingChapters, listener.activity.bookName);
                listener.activity.startChapterTask(downloadTask, flag);
            } else if (flag == 2) {
                PaidChapterDownloadTask downloadTask = new PaidChapterDownloadTask(listener.activity.bookId, listener.activity.bookName);
                downloadTask.setActivity(listener.activity);
                downloadTask.setSource(listener.activity.chaptersUrl, listener.activity.siteId, listener.activity.chapterKey);
                downloadTask.setRange(listener.activity.initialIndex, listener.activity.initialPage, listener.activity.totalPages, listener.activity.chapterCache != null ? listener.activity.chapterCache.getPageIndex() : 0);
                downloadTask.taskType = flag;
                downloadTask.setListener(listener.activity.chapterListener);
                downloadTask.onChapterList(listener.activity.pendingChapters, listener.activity.bookName);
                listener.activity.startChapterTask(downloadTask, flag);
            } else {
                // Default branch: a discount download, optionally steered by the caller's
                // ChapterCallback.
                ChapterCallback localOption = this.option;
                // On a TROChapterActivity opened at index 0 of page 1 with no option, a default
                // ChapterCallback(1, 0, true) is built, so the calls below take their index, page,
                // fromStart and chapter array from an option.
                if ((listener.activity instanceof TROChapterActivity) && localOption == null && listener.activity.initialIndex == 0 && listener.activity.initialPage == 1) {
                    localOption = new ChapterCallback(1, 0, true);
                }
                DiscountChapterDownloadTask chapterTask = new DiscountChapterDownloadTask(listener.activity.bookId, listener.activity.bookName);
                chapterTask.setActivity(listener.activity);
                // True only when an option exists and its fromStart is set.
                chapterTask.isAllowed(localOption != null && localOption.fromStart);
                chapterTask.setChapterTitle(chapter);
                chapterTask.setSource(listener.activity.chaptersUrl, listener.activity.siteId, listener.activity.chapterKey);
                // When present, the option's index and page replace the activity's initialIndex
                // and initialPage.
                chapterTask.setRange(localOption != null ? localOption.index : listener.activity.initialIndex, localOption != null ? localOption.page : listener.activity.initialPage, listener.activity.totalPages, listener.activity.chapterCache != null ? listener.activity.chapterCache.getPageIndex() : 0);
                chapterTask.taskType = flag;
                chapterTask.setListener(listener.activity.chapterListener);
                // With an option, the loaded chapters are used instead of the pending list.
                chapterTask.onChapterList(localOption != null ? listener.activity.chapters : listener.activity.pendingChapters, listener.activity.bookName);
                listener.activity.startChapterTask(chapterTask, flag);
            }
        } catch (Exception e) {
            // Failures are only logged; the waiting state set before the thread started is not
            // cleared here.
            Logger.error(e);
        }
    }
}
