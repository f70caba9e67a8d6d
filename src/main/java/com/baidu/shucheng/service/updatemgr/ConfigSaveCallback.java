/*
 * Download callback that moves a finished file into place when its MD5 matches, and on every
 * outcome clears the manager's downloading flag for the stored start time.
 */
package com.baidu.shucheng.service.updatemgr;

import com.baidu.shucheng.service.updatemgr.download.DownloadCallback;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;

class ConfigSaveCallback extends DownloadCallback<Integer> {

	final String filePath;
	final String md5;
	final long startTime;
	final UpdateManager manager;

    ConfigSaveCallback(UpdateManager asyncUpdateManager, String filePath, String md5, long startTime) {
        this.manager = asyncUpdateManager;
        this.filePath = filePath;
        this.md5 = md5;
        this.startTime = startTime;
	}

	@Override
	public void onComplete(Integer e, String path) {
		// The boolean result of moveIfVerified is not checked, so an MD5 mismatch is not reported.
		UpdateFileUtils.moveIfVerified(filePath, path,
				md5);
		manager.setDownloading(startTime, false);
	}

	@Override
	public void onError(int code, Exception e) {
		// No error is reported; only the downloading flag is reset, so it does not stay set after
		// a failed download.
		manager.setDownloading(startTime, false);
	}
}
