/*
 * Handles the engine's speed reports. It finds the task by engine id in taskMap, stores the speed
 * and total size on it as strings, and forwards both to the listener.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnSpeedListener;
import com.nd.android.pandareaderlib.util.Logger;

class DownloadSpeedListener implements OnSpeedListener {
    final DownloadManagerService service;
    DownloadSpeedListener(DownloadManagerService owner) {
        this.service = owner;
    }
    
    @Override
    public void onSpeedListener(int taskid, long perSecondKB, long totalSize) {
        // An id missing from taskMap is ignored, so reports that arrive after a cancel or removal
        // do nothing.
        DownloadData ddata = DownloadManagerService.taskMap.get(Integer.valueOf(taskid));
        if (ddata != null) {
            // save the data
            ddata.setExtraInfo(Long.toString(perSecondKB));
            ddata.setReferer(Long.toString(totalSize));
            if (service.listener != null) {
                // A failure inside the listener is logged here and does not reach the engine's
                // callback thread.
                try {
                    service.listener.onProgressByBytes(ddata.getState(), ddata.getUrl(), perSecondKB, totalSize);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }
}
