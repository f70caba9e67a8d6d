/*
 * Service connection that, once connected, adds its DownloadData as a task on the download service
 * and logs any RemoteException instead of rethrowing it.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.os.RemoteException;

import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Hands the download data to the download service once it is connected
 *
 */
class DownloadServiceTask  extends DownloadServiceConnection {
    final DownloadData data;
    final DownloadNdAction action;

    DownloadServiceTask(DownloadNdAction parent, DownloadData task) {
        action = parent;
        data = task;
    }

    @Override
    public void onConnected() {
        try {
            getService().addTask(data);
        } catch (RemoteException e) {
            // A failed remote call is only logged, so the caller gets no signal that the task was
            // not added.
            Logger.e(e);
        }
    }
}
