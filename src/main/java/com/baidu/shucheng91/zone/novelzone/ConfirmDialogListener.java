/*
 * Positive button of the batch-purchase prompt. It enables batch purchase only when the check view
 * exists and is selected, and sets this before starting the pending download task.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final com.baidu.shucheng91.zone.novelzone.ChapterMessageHandler owner;
    final View checkView;
    ConfirmDialogListener(com.baidu.shucheng91.zone.novelzone.ChapterMessageHandler o, View c){owner=o;checkView=c;}
    public void onClick(DialogInterface dialog, int which) {
        DownloadTaskManager.setBatchPurchaseEnabled(checkView != null && checkView.isSelected());
        DownloadTaskManager.startTask();
    }
}
