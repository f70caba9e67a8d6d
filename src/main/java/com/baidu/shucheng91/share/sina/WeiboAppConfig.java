package com.baidu.shucheng91.share.sina;

/**
 * The app's Weibo registration: its app key and the address the sign-in page sends the token to.
 */
public class WeiboAppConfig {
	private final String appKey;
	private final String redirectUrl;

	/**
	 * Private, so instances come only from create.
	 */
	private WeiboAppConfig(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	/**
	 * The secret is not kept: the token sign-in that WeiboSsoAuth runs does not send it.
	 */
	public static WeiboAppConfig create(String appKey, String appSecret, String redirectUrl) {
		// appSecret is accepted but dropped. Nothing here keeps it or sends it.
		return new WeiboAppConfig(appKey, redirectUrl);
	}

	public String getAppKey() {
		return appKey;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
