package com.baidu.shucheng91.download;

import android.os.RemoteException;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Buttons of NewDownloadPanel: the left one lets the download go on in the background, the right
 * one cancels it.
 */
class DownloadPanelClickListener implements View.OnClickListener {
    final NewDownloadPanel panel;

    DownloadPanelClickListener(NewDownloadPanel owner) {
        this.panel = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view do nothing.
        switch (v.getId()) {
        case R.id.btn_right:
            // service is set only on connection, which is also when the task is added. Before that
            // there is nothing to remove, so the panel just closes.
            if (panel.service != null) {
                try {
                    // The task is named by the same (getState, url) pair that the service's events
                    // carry as (type, url).
                    panel.service.removeTask(panel.downloadData.getState(), panel.downloadData.getUrl());
                } catch (RemoteException e) {
                    Logger.error(e);
                }
            }
            // Closes even when the removal failed.
            panel.finish();
            break;
        case R.id.btn_left:
            NdbProgressHelper.confirmDownload(panel.downloadData);
            panel.finish();
            break;
        }
    }
}
