/*
 * When a transfer ends, errorCode 0 goes to onComplete with the URL text collected by the redirect
 * listener, and any other code goes to onError. Sleep time is then reset and the uid's cached
 * headers are cleared, even when callback is null.
 */
package com.baidu.shucheng.service.updatemgr.download;

import com.baidu.netprotocol.netengine.MessageHandler;

class ProcessCompleteListener implements MessageHandler.OnProcessCompleteListener {
	final HttpDownloader owner;
	final DownloadCallback callback;
	final StringBuilder builder;

	ProcessCompleteListener(HttpDownloader owner, DownloadCallback callback, StringBuilder builder) {
		this.owner = owner;
		this.callback = callback;
		this.builder = builder;
	}

	@Override
	public void onProcessComplete(int uid, int errorCode) {
		if (callback != null)
			if (errorCode == 0) {
				callback.onComplete(0, builder.toString());
			} else {
				callback.onError(errorCode, null);
			}
		owner.resetSleepTime();
		owner.clearCacheHeader(uid);
	}
}
