/*
 * Listener for the download hint dialog's positive button: it sets batch purchase from the
 * checkbox view's selected state, then starts the download task.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final DownloadHintHandler handler;
    final View view;

    DownloadConfirmListener(DownloadHintHandler handler, View view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null view counts as unselected, so batch purchase is turned off.
        DownloadTaskManager.setBatchPurchaseEnabled(view != null && view.isSelected());
        DownloadTaskManager.startTask();
    }
}
