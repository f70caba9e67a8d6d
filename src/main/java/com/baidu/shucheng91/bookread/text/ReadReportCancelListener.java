/*
 * Click listener for a dialog's cancel button. It dismisses the dialog, clears leavingReader,
 * reconfigures a live download task with flags true and false, hides the waiting layer and exits
 * the reader. This matches message 2 in TextViewerMessageHandler, except that listenPlaying is
 * left alone.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng.ui.common.CommDialog;
import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;

class ReadReportCancelListener implements View.OnClickListener {
    final CommDialog dialog;
    final TextViewerActivity activity;

    ReadReportCancelListener(TextViewerActivity activity, CommDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();

        activity.leavingReader = false;

        if (DownloadTaskManager.isTaskAlive()) {
            DownloadTaskManager.configureTask(true, false);
        }
        activity.hideWaitingLayer();
        activity.exitReader();
    }
}
