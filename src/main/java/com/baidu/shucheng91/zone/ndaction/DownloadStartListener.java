/*
 * Dialog button listener that cancels the dialog and marks its DownloadData complete, without the
 * read timeout or progress setup that the confirm listener does.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.DialogInterface;

import com.baidu.shucheng91.download.DownloadData;

class DownloadStartListener implements DialogInterface.OnClickListener {
    final DownloadNdAction action;
    final DownloadData data;

    DownloadStartListener(DownloadNdAction parent, DownloadData task) {
        action = parent;
        data = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        data.handleDownloadComplete();
    }
}
