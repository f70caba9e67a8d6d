package com.baidu.shucheng91.zone.ndaction;

import android.os.RemoteException;

import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Hands the download data to the download service once it is connected
 *
 */
class DownloadServiceCallback extends DownloadServiceConnection {
 
    final DownloadOpenListener owner;

    DownloadServiceCallback(DownloadOpenListener parent) {
        owner = parent;
    }

    /**
     * Runs once the service is bound. A RemoteException is only logged, so a failed addTask is
     * dropped without retry.
     */
    @Override
    public void onConnected() {
        try {
            getService().addTask(owner.data);
        } catch (RemoteException e) {
            Logger.e(e);
        }
    }
}
