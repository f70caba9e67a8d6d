/*
 * Reacts to the network engine cancelling a transfer by looking up the task in the service's
 * shared taskMap and acting on the service's cancelReason, which the caller must set before it
 * cancels. With reason 2 it stores 3 through setReadTimeout, saves the record, reports onFailed,
 * and starts a task with status 4 from downloadList straight through the engine. With reason 3 it
 * stores 1, saves the record, reports onPaused and hands off to startNextDownload. Any other
 * reason, such as the 1 that removeTask sets, skips both branches. In every case where the task is
 * found, its id is then dropped from taskMap and cancelReason goes back to -1.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.CNetHttpTransfer;
import com.baidu.netprotocol.netengine.MessageHandler.OnProcessCancelListener;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.nd.android.pandareaderlib.util.Logger;

class DownloadCancelListener implements OnProcessCancelListener {
    final DownloadManagerService service;

    DownloadCancelListener(DownloadManagerService owner) {
        this.service = owner;
    }

    @Override
    public void onProcessCancel(int taskid) {
        // The engine's task id is the key, not the url; an id that is no longer in the map makes
        // the whole callback a no-op.
        DownloadData ddata = DownloadManagerService.taskMap.get(Integer.valueOf(taskid));
        if (ddata != null) {
            try {
                switch (service.cancelReason) {
                case 2:
                    ddata.setReadTimeout(3);
                    NdbProgressHelper.updateDownloadRecord(ApplicationInit.appContext, ddata);

                    if (service.listener != null) {
                        service.listener.onFailed(ddata.getState(), ddata.getUrl());
                    }

                    // 取出下一个任务，开始下载
                    DownloadData other = service.findByStatus(4, service.downloadList);
                    if (other != null) {
                        CNetHttpTransfer.getInstance().setSleepTime(0);
                        // The engine returns a new task id. It is stored through setPriority and
                        // then used as the taskMap key, so later speed, error and cancel callbacks
                        // for this transfer can find the task.
                        int result = CNetHttpTransfer.getInstance().netGetFile(other.getReferer(),
                                other.getSavePath() + ".temp", false, null, service.messageHandler,
                                ApplicationInit.appContext);
                        other.setPriority(result);

                        DownloadManagerService.taskMap.put(Integer.valueOf(other.getPriority()), other);
                    }

                    break;
                case 3:
                    ddata.setReadTimeout(1);
                    NdbProgressHelper.updateDownloadRecord(ApplicationInit.appContext, ddata);

                    if (service.listener != null) {
                        service.listener.onPaused(ddata.getState(), ddata.getUrl());
                    }
                    service.startNextDownload(ApplicationInit.appContext, service.listener, service.downloadList,
                            service.messageHandler);

                    break;
                }
            } catch (Exception e) {
                // A failure in either branch is only logged, so the cleanup below still runs.
                Logger.error(e);
            }

            // Dropping the id and resetting the reason to -1 means a later cancel for another task
            // is not read under this task's reason.
            DownloadManagerService.taskMap.remove(Integer.valueOf(taskid));
            service.cancelReason = -1;
        }
    }
}
