package com.baidu.shucheng91.download;

import android.os.RemoteException;

import com.nd.android.pandareaderlib.util.Logger;

/**
 * Once the service of NewDownloadPanel is connected, registers the panel's listener and adds its
 * download.
 */
class DownloadServiceInitializer extends DownloadServiceConnection {
    final NewDownloadPanel panel;

    DownloadServiceInitializer(NewDownloadPanel owner) {
        this.panel = owner;
    }

    @Override
    public void onConnected() {
        try {
            // Kept first, so that the cancel button can remove the task from this point on.
            panel.service = getService();
            // Registered before addTask, so that no event of the new task is missed.
            panel.service.setCallback(panel.progressListener);
            panel.service.addTask(panel.downloadData);
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }
}
