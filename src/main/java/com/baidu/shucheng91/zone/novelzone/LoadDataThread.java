/*
 * Background thread that loads one page of chapters through the activity's chapterCache and writes
 * the results into the activity's fields. When the network is up and a download session exists, it
 * first calls loadPurchasedChapters. On success it posts message 0 to handlerFinish, and a null
 * result posts empty message 1. An exception posts message 3 with its text to handlerContent, if
 * set. Fields are written before the post, so the receiving handler sees them updated.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.os.Looper;

import com.baidu.shucheng91.download.DownloadManager;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 获取章节列表的异步任务
 */
 class LoadDataThread extends Thread {
    final ROChapterActivity activity;
    final int currentPage;
    final int pageSize;
    final String key;
    final String bookId;
    final LoadStatus status;
    final boolean scroll;

     LoadDataThread(ROChapterActivity activity, String key, String bookId, boolean scroll, int currentPage, int pageSize, LoadStatus status) {
        this.activity = activity;
        this.key = key;
        this.bookId = bookId;
        this.scroll = scroll;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.status = status;
    }

    @Override
    public void run() {

        try {
            // Gives this thread a looper so code run here can create handlers; Looper.prepare
            // throws if one already exists, and that is only logged.
            Looper.prepare();
        } catch (Exception e) {
            Logger.error(e);
        }
        if (DownloadManager.isNetworkAvailable()) {
            if (activity.hasDownloadSession()) {
                activity.loadPurchasedChapters();
            }
        }
        try {
            ChapterInfo[] chapters = activity.chapterCache.loadChapters(key, bookId, activity.bookName, scroll);
            if (chapters != null) {
                activity.chapters = chapters;
                // pendingChapters and pendingTotal are taken from the first load only; later loads
                // leave them as they are.
                if (activity.pendingChapters == null) {
                    activity.pendingChapters = activity.chapters;
                    activity.pendingTotal = activity.chapterCache.getRecordNum();
                }
                if (activity.chapters != null) {
                    activity.chapterTotal = activity.chapters.length;
                }
                if (activity.book != null) {
                    activity.book.setId(bookId);
                }
                activity.totalPages = activity.chapterCache.getPageNum();
                activity.bookId = bookId;
                activity.currentPage = currentPage;
                // knownTotalPages keeps the largest page count seen, with -1 meaning none yet.
                // Example: known 5 and new 7 gives 7, while known 7 and new 5 keeps 7 and saves
                // the key and book name.
                if (activity.knownTotalPages == -1 || activity.knownTotalPages < activity.totalPages) {
                    activity.knownTotalPages = activity.totalPages;
                } else if (activity.totalPages < activity.knownTotalPages) {
                    activity.loadingChapterKey = key;
                    activity.loadingBookName = activity.bookName;
                    Logger.debug("loadData ****** " + activity.loadingChapterKey + " ****** " + activity.loadingBookName);
                }
                // arg1 carries the selected row to scroll to, arg2 the page size, and obj the
                // status and the scroll flag.
                activity.handlerFinish.sendMessage(activity.handlerFinish.obtainMessage(0, activity.selectedPosition, pageSize, new LoadResult(status, scroll)));
                // Returning here keeps message 1 from following message 0.
                return;
            }
            activity.handlerFinish.sendEmptyMessage(1);
        } catch (Exception ex) {
            if (activity.handlerContent != null) {
                activity.handlerContent.sendMessage(activity.handlerContent.obtainMessage(3, ex.getMessage()));
            }
        }
    }
}
