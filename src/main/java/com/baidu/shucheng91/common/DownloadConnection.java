/*
 * Connection callback that, on connecting to the download service, hands its service interface to
 * the owning activity's binder field; a failure is logged and binder keeps its previous value.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.nd.android.pandareaderlib.util.Logger;

class DownloadConnection extends DownloadServiceConnection {
    final DownloadAppDialogActivity activity;

    DownloadConnection(DownloadAppDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        try {
            activity.binder = getService();
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
