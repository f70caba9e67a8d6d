package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnBuildConnectListener;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * A task of the download service has connected: it is now loading (status 0), and its progress
 * shows in a notification. A failed connection is left to DownloadErrorListener, which the
 * transfer calls next.
 */
class ConnectListener implements OnBuildConnectListener {
    final DownloadManagerService service;

    ConnectListener(DownloadManagerService owner) {
        this.service = owner;
    }

    @Override
    public void onBuildConnect(int taskid, int status) {
        DownloadData ddata = DownloadManagerService.taskMap.get(Integer.valueOf(taskid));
        // An unknown task or a non-zero status is only logged.
        if (ddata == null || status != 0) {
            Logger.debug("taskid = " + taskid + ", connectStatus = " + status);
            return;
        }
        ddata.setReadTimeout(0);
        // The record is stored before the notification shows the task.
        NdbProgressHelper.updateDownloadRecord(ApplicationInit.appContext, ddata);
        DownloadNotifier.getInstance().showNotification(ddata);
        if (service.listener != null) {
            // The listener may be a proxy to another process; a failure there is logged so it does
            // not end this callback.
            try {
                service.listener.onConnected();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
