/*
 * Download callback. A cancel marks the pending list for refresh and reloads the list for
 * currentPage at 20 per page. A ready chapter records the flag as downloadState, shows waiting
 * state 0 and builds the task on a new thread.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.zone.purchase.DownloadCallback;

/**
 * 章节下载回调：取消时重新加载章节列表；就绪时在后台线程按 flag 创建对应的下载任务。
 */
class ChapterLoadListener implements DownloadCallback {
    final com.baidu.shucheng91.zone.novelzone.ROChapterActivity activity;

    ChapterLoadListener(com.baidu.shucheng91.zone.novelzone.ROChapterActivity a) { this.activity = a; }

    @Override
    public void onCancel() {
        activity.refreshPending = true;
        activity.loadChapterList(activity.bookId, activity.siteId, activity.currentPage, 20, true, null);
    }

    @Override
    public void onChapterReady(final int flag, final String chapter, final ChapterCallback option) {
        activity.downloadState = flag;
        activity.showWaiting(0);
        new Thread(new ChapterFetchTask(this, flag, option, chapter)).start();
    }
}
