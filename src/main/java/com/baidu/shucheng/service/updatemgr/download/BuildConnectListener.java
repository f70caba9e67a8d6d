/*
 * Turns the connection result into callback calls: a buildcode of 0 becomes onStart(uid), and any
 * other code goes unchanged to onError with a null exception. A null callback makes both no-ops.
 */
package com.baidu.shucheng.service.updatemgr.download;

import com.baidu.netprotocol.netengine.MessageHandler;

class BuildConnectListener implements MessageHandler.OnBuildConnectListener {
	final HttpDownloader owner;
	final DownloadCallback callback;

	BuildConnectListener(HttpDownloader owner, DownloadCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onBuildConnect(int uid, int buildcode) {
		if (buildcode == 0) {
			if (callback != null) {
				callback.onStart(uid);
			}
		} else {
			if (callback != null) {
				callback.onError(buildcode, null);
			}
		}

	}
}
