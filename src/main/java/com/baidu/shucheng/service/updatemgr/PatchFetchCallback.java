/*
 * Download callback that, when the MD5 matches and the patch is a direct update, asks the
 * manager's installer to show an install notification. A mismatch or a download error is reported
 * through the callback given at construction, with the method code in the status slot and type 8.
 * Every path then clears the downloading flag.
 */
package com.baidu.shucheng.service.updatemgr;

import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng.service.updatemgr.download.DownloadCallback;
import com.baidu.shucheng.service.updatemgr.download.ErrorMessages;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;

class PatchFetchCallback extends DownloadCallback<Integer> {

    final UpdateManager manager;
    final String filePath;
    final Patch patch;
    final int requestId;
    final int method;
    final UpdateCallback callback;
    final long startTime;

    PatchFetchCallback(UpdateManager asyncUpdateManager, String filePath, Patch patch, int requestId,
            UpdateCallback callback, int method, long startTime) {
        this.manager = asyncUpdateManager;
        this.filePath = filePath;
        this.patch = patch;
        this.requestId = requestId;
        this.callback = callback;
        this.method = method;
        this.startTime = startTime;
    }

    @Override
    public void onComplete(Integer e, String path) {

        if (UpdateFileUtils.moveIfVerified(filePath, path, patch.getMd5())) {
            if (UpdateFileUtils.isDirectUpdate(patch)) {
        		// The notification receives the manager's callback, not the one held by this
        		// object; a verified file that is not a direct update leads to nothing but the
        		// flag reset.
        		manager.installer.showInstallNotification(requestId, patch, ErrorMessages.getMessage(113), filePath, manager.callback);
            }
        } else {
            // Example: with method 3, a mismatch reports (requestId, 3, 8, new version code).
            callback.report(requestId, method, 8, patch.getVersioncode());
        }
        manager.setDownloading(startTime, false);
    }

    @Override
    public void onError(int code, Exception e) {
        callback.report(requestId, this.method, 8, patch.getVersioncode());
        // The exception and error code are not passed on; only the fixed type 8 reaches the
        // callback.
        manager.setDownloading(startTime, false);
    }
}
