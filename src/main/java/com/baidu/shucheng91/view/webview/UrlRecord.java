package com.baidu.shucheng91.view.webview;

class UrlRecord {
	final JsApiDispatcher owner;
	long createTime;
	int urlHash;
	UrlRecord(JsApiDispatcher owner, String url) {
		this.owner = owner;
		createTime = System.currentTimeMillis();
		urlHash = url.hashCode();
	}
}
