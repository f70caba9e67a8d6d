/*
 * Download callback for patches started without a caller's callback. A verified, direct-update
 * file is checked with verifyPatchFile, and other verified files post message 5. A mismatch or
 * error reports status 4, type 22 through the manager's callback when isRetryCode accepts the
 * method, and otherwise posts message 18. Every path clears the downloading flag.
 */
package com.baidu.shucheng.service.updatemgr;

import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.download.DownloadCallback;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;

class PatchVerifyCallback extends DownloadCallback<Integer> {

	final UpdateManager manager;
	final String filePath;
	final Patch patch;
	final boolean silent;
	final int requestId;
	final int method;
	final long startTime;

    PatchVerifyCallback(UpdateManager asyncUpdateManager, String filePath, Patch patch, boolean silent, int requestId,
            int method, long startTime) {
        this.manager = asyncUpdateManager;
        this.filePath = filePath;
        this.patch = patch;
        this.silent = silent;
        this.requestId = requestId;
        this.method = method;
        this.startTime = startTime;
	}

	@Override
	public void onComplete(Integer e, String path) {
		if (UpdateFileUtils.moveIfVerified(filePath, path, patch.getMd5())) {
			if (UpdateFileUtils.isDirectUpdate(patch)) {
				// No callback argument is passed here, unlike PatchDownloadCallback.
				manager.verifyPatchFile(silent, requestId, filePath,
						UpdateFileUtils.apkFileName(patch.getMd5()), method, patch);
			} else {
				manager.sendWhat(silent, 5);
			}
		} else {
            if(manager.isRetryCode(this.method)) {
                // Status 4, type 22 is the pair DefaultUpdateCallback uses to finish all
                // activities.
                manager.callback.report(requestId, 4, 22, patch.getVersioncode());
            } else {
                manager.sendWhat(silent, 18);
            }
		}
		// The flag reset follows both branches, so it also runs after a rejected file.
		manager.setDownloading(startTime, false);
	}

	@Override
	public void onError(int code, Exception e) {
	    if(manager.isRetryCode(this.method)) {
            manager.callback.report(requestId, 4, 22, patch.getVersioncode());
	    } else {
	        manager.sendWhat(silent, 18);
	    }
		manager.setDownloading(startTime, false);
	}
}
