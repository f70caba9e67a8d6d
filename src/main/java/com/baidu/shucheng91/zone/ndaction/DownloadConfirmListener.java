/*
 * Dialog button listener that, when clicked, cancels the dialog, sets a read timeout of 2 on its
 * DownloadData, prepares progress through NdbProgressHelper with the owning action's activity, and
 * then marks the download complete.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.DialogInterface;

import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.download.DownloadData;

/**
 * Use to create the download confirm button listener
 *
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final DownloadNdAction action;
    final DownloadData data;

    DownloadConfirmListener(DownloadNdAction parent, DownloadData task) {
        action = parent;
        data = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel rather than dismiss, so any cancel listener on the dialog runs too.
        dialog.cancel();
        data.setReadTimeout(2);
        NdbProgressHelper.prepare(action.getActivity(), data);
        data.handleDownloadComplete();
    }
}
