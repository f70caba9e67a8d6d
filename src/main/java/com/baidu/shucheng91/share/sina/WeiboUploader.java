/*
 * Starts a new UploadThread per call and returns at once, without waiting.
 */
package com.baidu.shucheng91.share.sina;

public class WeiboUploader {

	public static void uploadAsync(String url, WeiboParams params, String Token,UploadCallback callback) {
		new UploadThread(url, Token, params, callback).start();
	}

}
