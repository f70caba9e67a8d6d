/*
 * Background thread for one Weibo upload. It sends the params and their "pic" entry through
 * WeiboApi.upload and calls the callback on this same thread.
 */
package com.baidu.shucheng91.share.sina;

import com.baidu.shucheng91.share.helper.ShareException;

final class UploadThread extends Thread {

	final String url;
	final String token;
	final WeiboParams params;
	final UploadCallback callback;

	UploadThread(String url, String Token, WeiboParams params, UploadCallback callback) {
		this.url = url;
		this.token = Token;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			String resp = WeiboApi.upload(url, token, params, params.get("pic"));
			callback.onSuccess(resp);
		} catch (ShareException e) {
			callback.onError(e);
		}
	}

}
