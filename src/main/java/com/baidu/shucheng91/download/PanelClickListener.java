/*
 * Handles DownloadPanel's buttons. Exit asks the service to remove the panel's task, and the panel
 * closes later through PanelProgressListener's onStarted. Download confirms the data through
 * NdbProgressHelper and closes the panel at once.
 */
package com.baidu.shucheng91.download;

import android.os.RemoteException;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.nd.android.pandareaderlib.util.Logger;

class PanelClickListener implements View.OnClickListener {
    final DownloadPanel panel;

    PanelClickListener(DownloadPanel owner) {
        this.panel = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.exit_button:
            try {

                // service is null until PanelServiceCallback connects; a press before then does nothing.
                if (panel.service != null) {
                    // Exit does not call finish itself; the onStarted that removeTask sends closes
                    // the panel.
                    panel.service.removeTask(panel.downloadData.getState(), panel.downloadData.getUrl());
                }
            } catch (RemoteException e) {
                Logger.error(e);
            }
            break;
        case R.id.download_button:
            NdbProgressHelper.confirmDownload(panel.downloadData);
            panel.finish();
            break;
        }
    }
}
