/*
 * Refreshes a web view when a bundle result arrives: it loads the action data's URL when that is
 * an http or https URL and otherwise reloads the current page, and does nothing when the view is
 * null.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.baidu.shucheng91.common.BundleCallback;

class WebViewReloader implements BundleCallback {
	/** 支付动作 */
	final PaySmsSendNdAction action;
	/** 动作数据 */
	final NdActionData2 callback;
	/** 需要刷新的页面 */
	final WebView webView;

	WebViewReloader(
			PaySmsSendNdAction action, NdActionData2 callback,
			WebView webView) {
		this.action = action;
		this.callback = callback;
		this.webView = webView;
	}

	@Override
	public Object onResult(Bundle data) {
		String url = callback.getUrl();
		if (webView != null) {
			if (URLUtil.isNetworkUrl(url)) {
				webView.loadUrl(url);
			} else {
				webView.reload();
			}
		}
		// The result is always null and the bundle is not read.
		return null;
	}
}
