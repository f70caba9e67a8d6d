/*
 * Exit button: marks the activity as exiting, which makes LoadResultHandler ignore later results.
 * It then flushes the pending record, configures the download task manager and finishes the
 * activity.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.content.DialogInterface;

import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;

/**
 * 退出
 */
 class FinishClickListener implements DialogInterface.OnClickListener {
    final ROChapterActivity activity;

     FinishClickListener(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exiting = true;
        activity.flushPendingRecord();
        DownloadTaskManager.configureTask(true, false);
        activity.finish();
    }
}
