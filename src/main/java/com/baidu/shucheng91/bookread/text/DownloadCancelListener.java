/*
 * Listener for the download hint dialog's negative button: it cancels the dialog, then
 * reconfigures the download task manager with both flags false.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final DownloadHintHandler handler;

    DownloadCancelListener(DownloadHintHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        DownloadTaskManager.configureTask(false, false);
    }
}
