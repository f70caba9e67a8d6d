/*
 * On a transfer error, a non-zero errorCode and its exception go to onError, while code 0 is
 * ignored. Sleep time is reset and the uid's cached headers are cleared in every case.
 */
package com.baidu.shucheng.service.updatemgr.download;

import com.baidu.netprotocol.netengine.MessageHandler;

class ProcessErrorListener implements MessageHandler.OnProcessErrorListener {
	final HttpDownloader owner;
	final DownloadCallback callback;

	ProcessErrorListener(HttpDownloader owner, DownloadCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onProcessError(int uid, int errorCode, Exception e) {
		if (errorCode != 0) {
			if (callback != null) {
				callback.onError(errorCode, e);
			}
		}
		owner.resetSleepTime();
		owner.clearCacheHeader(uid);
	}
}
