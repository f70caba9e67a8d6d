/*
 * When the download service connects, the activity receives the service, and its download listener
 * is registered as the callback. A RemoteException is logged, after which downloadService may be
 * set without a callback.
 */
package com.baidu.shucheng91.plugin;

import android.os.RemoteException;

import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.nd.android.pandareaderlib.util.Logger;

class PlugInServiceConnection extends DownloadServiceConnection {

    final PlugInDetailActivity activity;

    PlugInServiceConnection(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        super.onConnected();
        try {
            activity.downloadService = getService();
            activity.downloadService.setCallback(activity.downloadListener);
        } catch (RemoteException e) {
            Logger.warn(e);
        }
    }
}
