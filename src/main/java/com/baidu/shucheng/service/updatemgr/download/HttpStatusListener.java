/*
 * Reports the HTTP status: any 2xx code goes to onHttpSuccess, a 4xx or 5xx becomes onError(-9,
 * null), and other codes such as 3xx are ignored. Integer division picks the class, e.g. 404/100 =
 * 4.
 */
package com.baidu.shucheng.service.updatemgr.download;

import com.baidu.netprotocol.netengine.MessageHandler;

class HttpStatusListener implements MessageHandler.OnHTTPStatusListener {
	final HttpDownloader owner;
	final DownloadCallback callback;

	HttpStatusListener(HttpDownloader owner, DownloadCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onHTTPStatus(int uid, int httpStatus) {
		if (httpStatus >= 200 && httpStatus < 300) {
			if (callback != null) {
				callback.onHttpSuccess(httpStatus);
			}
		} else if ((httpStatus / 100) == 4 || (httpStatus / 100) == 5) {
			if (callback != null) {
				callback.onError(-9, null);
			}
		}
	}
}
