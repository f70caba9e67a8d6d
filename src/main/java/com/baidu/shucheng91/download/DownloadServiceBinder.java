/*
 * Service-side implementation of DownloadServiceInterface. It works on the owning service's
 * downloadList, listener, messageHandler and cancelReason. Tasks are found by url through
 * findById. Before asking the engine to cancel, cancelTask and removeTask set cancelReason so
 * DownloadCancelListener knows how to react. addTask either restarts a known task or persists and
 * starts a new one, then appends it. removeTask stops a running task, starts the next one, and
 * deletes the task's record and temp file.
 */
package com.baidu.shucheng91.download;

import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netprotocol.netengine.CNetHttpTransfer;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

class DownloadServiceBinder extends DownloadServiceStub {
    final DownloadManagerService service;

    DownloadServiceBinder(DownloadManagerService owner) {
        this.service = owner;
    }

    @Override
    public boolean isTaskActive(String url) {
        boolean result = false;
        if (service.downloadList != null) {
            for (int i = 0; i < service.downloadList.size(); i++) {
                // Retry counts 0, 4, 1 and 3 count as active; any other value, such as 2 or -1,
                // does not. The argument is compared with each task's title, not its url.
                if ((service.downloadList.get(i).getRetryCount() == 0
                        || (service.downloadList.get(i).getRetryCount() == 4)
                        || (service.downloadList.get(i).getRetryCount() == 1) || (service.downloadList
                        .get(i).getRetryCount() == 3))
                        && url.equals(service.downloadList.get(i).getTitle())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isDirInUse(String name) {
        // Uses the same title and status test as isTaskActive, with the name as the title.
        return isTaskActive(name);
    }

    @Override
    public void cancel(int type, String url) throws RemoteException {
        cancelTask(type, url);
    }

    @Override
    public void setCallback(DownloadListener2 mylistener) {
        service.listener = mylistener;
    }

    @Override
    public void cancelTask(int type, String url) throws RemoteException {
        DownloadData ddata = service.findById(url, service.downloadList);
        if (ddata != null) {
            // Reason 3 sends DownloadCancelListener down its pause branch. When the engine reports
            // the cancel, that branch repeats the pause bookkeeping below and then calls
            // startNextDownload.
            service.cancelReason = 3;
            CNetHttpTransfer.getInstance().netCancelTransfer(ddata.getPriority(), service.messageHandler);
            ddata.setReadTimeout(1);
            NdbProgressHelper.updateDownloadRecord(ApplicationInit.appContext, ddata);

            if (service.listener != null) {
                service.listener.onPaused(ddata.getState(), ddata.getUrl());
            }
        }
    }

    @Override
    public void startTask(int type, String url, String filename, String referer) {
        DownloadData ddata = service.findById(url, service.downloadList);
        // The type, filename and referer arguments are unused; a url that is not in downloadList
        // passes null on to the service.
        service.startTask(ApplicationInit.appContext, service.listener, service.downloadList,
                service.messageHandler, ddata, false);
    }

    @Override
    public void notifyWaitTask(int type, String url) {
        Logger.init();
        Logger.error("notifyWaitTask");

        DownloadData data = service.findById(url, service.downloadList);
        // Takes the same path as startTask; the log line is the only difference.
        service.startTask(ApplicationInit.appContext, service.listener, service.downloadList,
                service.messageHandler, data, false);
    }

    @Override
    public void removeTask(int type, String url) throws RemoteException {
        DownloadData ddata = service.findById(url, service.downloadList);
        if (ddata != null) {
            // Only a task with retry count 0 is cancelled in the engine. Reason 1 matches no case
            // in DownloadCancelListener, so that callback only drops the task id, and the next
            // download is started here instead.
            if (ddata.getRetryCount() == 0) {
                service.cancelReason = 1;
                CNetHttpTransfer.getInstance().netCancelTransfer(ddata.getPriority(), service.messageHandler);

                service.startNextDownload(ApplicationInit.appContext, service.listener, service.downloadList,
                        service.messageHandler);
            }

            // These steps run whatever the task's state: it leaves the list, its stored record is
            // deleted, and its ".temp" partial file is removed.
            service.downloadList.remove(ddata);
            NdbProgressHelper.deleteDownloadRecord(ApplicationInit.appContext, ddata.getState(), ddata.getUrl(),
                    ddata.getSavePath());
            // delete
            new File(ddata.getSavePath() + ".temp").delete();

            if (service.listener != null) {
                // For a matching task, PanelProgressListener closes the panel on onStarted; that
                // is how the exit button ends up closing DownloadPanel.
                service.listener.onStarted(ddata.getState(), ddata.getUrl());
            }
        }
    }

    @Override
    public void addTask(IDownloadData data) {
        // Holding the list's lock makes the lookup and the append one step, so two concurrent adds
        // for one url cannot both miss findById and add duplicates.
        synchronized (service.downloadList) {
            if (data != null) {
                // Callers must pass a DownloadData; any other IDownloadData fails this cast.
                DownloadData ddata = (DownloadData) data;
                DownloadData dbdata = service.findById(ddata.getUrl(), service.downloadList);
                if (dbdata != null) {
                    // A url already in the list is restarted with the incoming object, and that
                    // object is not appended.
                    service.startTask(ApplicationInit.appContext, service.listener, service.downloadList,
                            service.messageHandler, ddata, true);
                } else {
                    String filePath = ddata.getSavePath();
                    if (TextUtils.isEmpty(filePath)) {
                        // When the save path is empty, the default path is stored through
                        // setUserAgent and is also used as the path in the new record.
                        filePath = ddata.getDefaultFilePath();
                        ddata.setUserAgent(filePath);
                    }
                    // A retry count of -1 first deletes any record with the same type and url, so
                    // the insert below leaves one fresh record.
                    if (ddata.getRetryCount() == -1) {
                        Logger.debug("addTask where type=" + ddata.getState() + ",id=" + ddata.getUrl());
                        NdbProgressHelper.deleteDownloadRecord(ApplicationInit.appContext, ddata.getState(),
                                ddata.getUrl(), ddata.getSavePath());
                        NdbProgressHelper.insertDownloadRecord(ApplicationInit.appContext, ddata.getState(),
                                ddata.getUrl(), filePath, ddata.getReferer(),
                                "0",
                                "3", null,
                                System.currentTimeMillis() + "", ddata.getHeader(), ddata.getTitle(), ddata.getMessage(),
                                ddata.getProgress(), ddata.getExtraFlag());
                    }
                    // The task is started before it is appended to downloadList.
                    service.startTask(ApplicationInit.appContext, service.listener, service.downloadList,
                            service.messageHandler, ddata, true);
                    service.downloadList.add(ddata);
                }
            }
        }
    }
}
