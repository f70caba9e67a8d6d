package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnHTTPStatusListener;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Logs the HTTP status of a task of the download service; a failed status ends the transfer with
 * an error, which DownloadErrorListener handles.
 */
class HttpStatusListener implements OnHTTPStatusListener {
    final DownloadManagerService service;

    HttpStatusListener(DownloadManagerService owner) {
        this.service = owner;
    }

    @Override
    public void onHTTPStatus(int taskid, int httpStatus) {
        // Only logs. No status, failed or not, changes the task here.
        Logger.debug("taskid = " + taskid + ", httpStatus = " + httpStatus);
    }
}
