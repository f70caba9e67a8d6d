/*
 * Connects DownloadPanel to the service. It stores the bound service, registers the progress
 * listener and then adds the panel's task, in that order, so callbacks caused by addTask reach the
 * panel.
 */
package com.baidu.shucheng91.download;

import android.os.RemoteException;

import com.nd.android.pandareaderlib.util.Logger;

class PanelServiceCallback extends DownloadServiceConnection {
    final DownloadPanel panel;

    PanelServiceCallback(DownloadPanel owner) {
        this.panel = owner;
    }

    @Override
    public void onConnected() {
        // 启动下载
        try {
            panel.service = getService();
            panel.service.setCallback(panel.progressListener);
            // If the url is already in the service's list, addTask restarts that task instead of
            // adding a second entry.
            panel.service.addTask(panel.downloadData);
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }
}
