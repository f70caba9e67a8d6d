/*
 * Download callback that works like PatchFetchCallback but holds no callback of its own. A
 * verified, direct-update file triggers the installer's notification, and a mismatch or error is
 * reported through the manager's shared callback with the method as status and type 8.
 */
package com.baidu.shucheng.service.updatemgr;

import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.download.DownloadCallback;
import com.baidu.shucheng.service.updatemgr.download.ErrorMessages;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;

class PatchRetryCallback extends DownloadCallback<Integer> {

	final UpdateManager manager;
	final String filePath;
	final Patch patch;
	final int method;
	final int requestId;
	final long startTime;

    PatchRetryCallback(UpdateManager asyncUpdateManager, String filePath, Patch patch, int requestId, int method,
            long startTime) {
        this.manager = asyncUpdateManager;
        this.filePath = filePath;
        this.patch = patch;
        this.requestId = requestId;
        this.method = method;
        this.startTime = startTime;
	}

	@Override
	public void onComplete(Integer e, String path) {

		if (UpdateFileUtils.moveIfVerified(filePath, path, patch.getMd5())) {
			if (UpdateFileUtils.isDirectUpdate(patch)) {
				// ErrorMessages 113 supplies the notification text; a verified file that is not a
				// direct update only clears the flag below.
				manager.installer.showInstallNotification(requestId, patch, ErrorMessages.getMessage(113), filePath, manager.callback);
			}
		} else {
			// The report carries the patch's new version code, not the old one.
			manager.callback.report(requestId, method,
					8, patch.getVersioncode());
		}
		manager.setDownloading(startTime, false);
	}

	@Override
	public void onError(int code, Exception e) {
		manager.callback.report(requestId, method,
				8, patch.getVersioncode());
		// The flag is cleared after the report, so both failure paths leave the manager free for
		// the next download.
		manager.setDownloading(startTime, false);
	}
}
