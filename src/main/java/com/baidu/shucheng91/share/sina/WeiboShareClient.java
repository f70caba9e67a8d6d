package com.baidu.shucheng91.share.sina;

/**
 * Posts to Weibo as the signed-in user whose token it holds.
 */
public class WeiboShareClient {
	private final AccessToken token;

	public WeiboShareClient(AccessToken token) {
		this.token = token;
	}

	/**
	 * Posts status as a new weibo, placed at lat/lon when they are given (null leaves them out).
	 * The result goes to callback on the upload thread.
	 */
	public void share(String status, String lat, String lon, UploadCallback callback) {
		WeiboParams params = new WeiboParams();
		params.add("status", status);
		params.add("lat", lat);
		// The field is named "long". A null lat or lon is left out by WeiboParams.add.
		params.add("long", lon);
		// The token string is read now, at the time of sharing.
		WeiboUploader.uploadAsync(WeiboApi.getUrl(WeiboApi.STATUSES_UPDATE), params, token.getToken(), callback);
	}
}
