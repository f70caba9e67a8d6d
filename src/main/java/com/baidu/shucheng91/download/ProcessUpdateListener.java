package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnProcessUpdateListener;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Progress of a task of the download service, in tenths of a percent (the service sets the
 * transfers' maximum point to 1000): kept in the task and its record (each whole percent), shown
 * in its notification and passed to the listener.
 */
class ProcessUpdateListener implements OnProcessUpdateListener {
    final DownloadManagerService service;

    ProcessUpdateListener(DownloadManagerService owner) {
        this.service = owner;
    }

    @Override
    public void onProcessUpdate(int taskid, int progress) {
        // get, not remove: the task stays in the map until it completes.
        DownloadData ddata = DownloadManagerService.taskMap.get(Integer.valueOf(taskid));
        if (ddata == null) {
            return;
        }
        // setConnectTimeout holds the progress for this task.
        ddata.setConnectTimeout(progress);
        // The record is written once per whole percent: 370 and 380 are written, 375 is not. An
        // update that jumps past a multiple of ten skips that write.
        if (progress % 10 == 0) {
            NdbProgressHelper.updateDownloadRecord(ApplicationInit.appContext, ddata);
        }
        DownloadNotifier.getInstance().updateNotificationProgress(ddata.getUrl(), progress);
        // A listener exception is logged, so the update still completes.
        if (service.listener != null) {
            try {
                service.listener.onProgressByInt(ddata.getState(), ddata.getUrl(), progress);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
