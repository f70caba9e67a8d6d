/*
 * Only status 1 counts as a per-chapter completion that drops its key. Status 0, negative values
 * and any other value end the run with configureTask(true, false), which differs from the (false,
 * true) used after cache cleanup and the (false, false) used on dialog cancel.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.zone.purchase.ChapterProgressListener;
import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;

/**
 * 章节任务状态回调：status 为 1 时移除对应任务项；否则重置任务配置并结束加载态。
 */
class DownloadStateListener implements ChapterProgressListener {
    final com.baidu.shucheng91.zone.novelzone.ROChapterActivity activity;

    DownloadStateListener(com.baidu.shucheng91.zone.novelzone.ROChapterActivity a) { this.activity = a; }

    @Override
    public void onChapterDone(int status, String key) {
        if (status == 1) {
            DownloadTaskManager.removeTaskItem(key);
        } else {
            DownloadTaskManager.configureTask(true, false);
            if (activity.chapterLoader != null) {
                activity.chapterLoader.updateDownloadState(false);
            }
        }
    }
}
