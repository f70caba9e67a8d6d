package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnProcessCompleteListener;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

/**
 * A task of the download service is complete: its .temp file takes the saved name, the task is
 * done (status 2), its notification goes, the listener is told, the file is handled by its type
 * (DownloadData.handleDownloadComplete) and the next waiting task starts.
 */
class ProcessCompleteListener implements OnProcessCompleteListener {
    final DownloadManagerService service;

    ProcessCompleteListener(DownloadManagerService owner) {
        this.service = owner;
    }

    @Override
    public void onProcessComplete(int taskid, int code) {
        // remove, not get, so completion runs once per task. A repeated or unknown taskid returns
        // here.
        DownloadData ddata = DownloadManagerService.taskMap.remove(Integer.valueOf(taskid));
        if (ddata == null) {
            return;
        }
        // The task is already out of taskMap when the error path takes it.
        if (code != 0) {
            service.onDownloadError(ddata, code, taskid);
            return;
        }
        File file = new File(ddata.getSavePath());
        // The old file is deleted first so that renameTo does not meet an existing file.
        file.delete();
        new File(ddata.getSavePath() + ".temp").renameTo(file);
        // setReadTimeout holds the task's status here, and 2 marks it done.
        ddata.setReadTimeout(2);
        // setConnectTimeout holds the progress. 1000 tenths of a percent is the full mark.
        ddata.setConnectTimeout(1000);
        // Written after both setters, so the record stores status 2 at 1000.
        NdbProgressHelper.updateDownloadRecord(ApplicationInit.appContext, ddata);
        DownloadNotifier.getInstance().cancelNotification(ddata.getUrl());
        if (service.listener != null) {
            try {
                service.listener.onCompleted(ddata.getState(), ddata.getUrl());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        ddata.handleDownloadComplete();
        // Reached even when the listener threw, since that exception was caught above.
        service.startNextDownload(ApplicationInit.appContext, service.listener, service.downloadList,
                service.messageHandler);
    }
}
