/*
 * Background thread that first posts the waiting state to the UI thread and then loads the
 * purchased chapter set off it. Finally it posts a RefreshAdapterRunnable carrying that set, so
 * the two posts run on the main thread in that order.
 */
package com.baidu.shucheng91.zone.novelzone;

import java.util.Set;

/**
 * 显示等待态，在后台线程加载已购章节，再回到主线程隐藏等待态并刷新列表。
 */
class ChapterLoadThread2 extends Thread {
    final com.baidu.shucheng91.zone.novelzone.ROChapterActivity activity;

    ChapterLoadThread2(com.baidu.shucheng91.zone.novelzone.ROChapterActivity a) { this.activity = a; }

    @Override
    public void run() {
        super.run();
        activity.runOnUiThread(new LoadStateRunnable(this));
        Set<String> resultMap = activity.loadPurchasedChapters();
        activity.runOnUiThread(new RefreshAdapterRunnable(this, resultMap));
    }
}
