/*
 * Forwards the engine's error callback to the service. It resolves the task id through taskMap and
 * passes the task, error code and id to onDownloadError, then logs the exception.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnProcessErrorListener;
import com.nd.android.pandareaderlib.util.Logger;

class DownloadErrorListener implements OnProcessErrorListener {
    final DownloadManagerService service;

    DownloadErrorListener(DownloadManagerService owner) {
        this.service = owner;
    }

    @Override
    public void onProcessError(int taskid, int errorCode, Exception exc) {
        // If the id is not in taskMap, the task is null and is handed to onDownloadError
        // unchanged.
        DownloadData ddata = DownloadManagerService.taskMap.get(Integer.valueOf(taskid));
        service.onDownloadError(ddata, errorCode, taskid);
        Logger.error(exc);
    }
}
