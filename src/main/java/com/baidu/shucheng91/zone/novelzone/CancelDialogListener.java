/*
 * Negative button of the batch-purchase prompt: cancels the dialog and resets the task
 * configuration with both flags false. It closes the screen only when the owner's activity is a
 * TROChapterActivity.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.content.DialogInterface;

import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final com.baidu.shucheng91.zone.novelzone.ChapterMessageHandler owner;
    CancelDialogListener(com.baidu.shucheng91.zone.novelzone.ChapterMessageHandler o){owner=o;}
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        DownloadTaskManager.configureTask(false, false);
        if (owner.activity instanceof TROChapterActivity) {
            owner.activity.finish();
        }
    }
}
