/*
 * Download callback that carries a caller's callback. For a verified, direct-update file it
 * verifies the patch and passes that callback along; other verified files post message 5. A
 * mismatch or download error reports status 4, type 22 when isRetryCode accepts the method, and
 * otherwise posts message 18. Every path then clears the downloading flag.
 */
package com.baidu.shucheng.service.updatemgr;

import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng.service.updatemgr.download.DownloadCallback;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;

class PatchDownloadCallback extends DownloadCallback<Integer> {

	final UpdateManager manager;
	final String filePath;
	final Patch patch;
	final boolean silent;
	final int requestId;
	final int method;
	final long startTime;
	final UpdateCallback callback;

    PatchDownloadCallback(UpdateManager asyncUpdateManager, String filePath, Patch patch, boolean silent, int requestId,
            int method, UpdateCallback callback, long startTime) {
        this.manager = asyncUpdateManager;
        this.filePath = filePath;
        this.patch = patch;
        this.silent = silent;
        this.requestId = requestId;
        this.method = method;
        this.callback = callback;
        this.startTime = startTime;
	}

	@Override
	public void onComplete(Integer e, String path) {
		// moveIfVerified gets the target path, the downloaded path and the patch MD5; a false
		// result is handled like a download error.
		if (UpdateFileUtils.moveIfVerified(filePath, path, patch.getMd5())) {
			if (UpdateFileUtils.isDirectUpdate(patch)) {
				// The caller's callback is passed on here, where PatchVerifyCallback calls
				// verifyPatchFile without one.
				manager.verifyPatchFileWithCallback(silent, requestId, filePath,
						UpdateFileUtils.apkFileName(patch.getMd5()), method, patch, callback);
			} else {
				manager.sendWhat(silent, 5);
			}
		} else {
            if(manager.isRetryCode(method)) {
                callback.report(requestId, 4, 22, patch.getVersioncode());
            } else {
                // Message 18 makes UpdateHandler show ErrorMessages 104 as a toast.
                manager.sendWhat(silent, 18);
            }
		}
		// The reset runs after either branch, so the flag clears even when the file is rejected.
		manager.setDownloading(startTime, false);
	}

	@Override
	public void onError(int code, Exception e) {
	    // This is the same retry test as in onComplete, so a failed download and a bad MD5 end the
	    // same way.
	    if(manager.isRetryCode(method)) {
	        callback.report(requestId, 4, 22, patch.getVersioncode());
	    } else {
	        manager.sendWhat(silent, 18);
	    }
		manager.setDownloading(startTime, false);
	}
}
