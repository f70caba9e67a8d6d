/*
 * Forwards each progress value from the engine to onProgress unchanged; a null callback drops it.
 */
package com.baidu.shucheng.service.updatemgr.download;

import com.baidu.netprotocol.netengine.MessageHandler;

class ProcessUpdateListener implements MessageHandler.OnProcessUpdateListener {
	final HttpDownloader owner;
	final DownloadCallback callback;

	ProcessUpdateListener(HttpDownloader owner, DownloadCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onProcessUpdate(int uid, int update) {
		if (callback != null) {
			callback.onProgress(update);
		}
	}
}
