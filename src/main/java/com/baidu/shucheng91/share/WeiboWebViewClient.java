/*
 * Watches the sign-in WebView of a WeiboDialog and reacts to the platform's redirects. For
 * tencent, a url carrying access_token is parsed once, guarded by the dialog's authorized flag.
 * For sina, the callback address ends the page with handleAuthResult, and sms: links open the
 * messaging app. It also reports load errors, retries a failing url once, and shows or hides the
 * dialog's overlay around page loads.
 */
package com.baidu.shucheng91.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.shucheng91.share.helper.ShareAuthException;
import com.nd.android.pandareaderlib.util.Logger;

class  WeiboWebViewClient extends WebViewClient {

	final WeiboDialog dialog;

	/**
	 * Only the last retried url is kept: if A fails it reloads, and if A fails again it stops; but
	 * once B fails and reloads, a later failure of A is retried again.
	 */
	private String retriedUrl;

	WeiboWebViewClient(WeiboDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		switch (dialog.platform) {
		case tencent:
			if (url.indexOf("access_token") != -1
					&& !dialog.authorized) {  	//腾讯微博授权（获得传回来的access_token...）
				// The load continues after parsing, since the tencent case ends in the call to
				// super.
				dialog.parseTokenUrl(url);
			}
			break;
		case sina:
			// sms: links go to the messaging app, with the rest of the url as the address, and are
			// not loaded; other sina urls fall through to default.
			if (url.startsWith("sms:")) { 
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("address", url.replace("sms:", ""));
				intent.setType("vnd.android-dir/mms-sms");
				dialog.getContext().startActivity(intent);
				return true;
			}
		default:
			break;
		}

		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Logger.error("WeiboDialog onReceivedError failingUrl:" + failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
		dialog.callback.onFail(new ShareAuthException(description, errorCode, failingUrl));
		// The failing url is reloaded once; a url that was already retried is not loaded again.
		if (failingUrl != null && !failingUrl.equals(retriedUrl)) {
			retriedUrl = failingUrl;
			view.loadUrl(failingUrl);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Any certificate error cancels the load, so that page is not shown.
		handler.cancel();
	}

	// 开始执行webview
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		switch (dialog.platform) {
		case tencent:
			// Tencent callback pages return here without calling super or showing the overlay.
			if (url.startsWith("http://callback.example")) {	// 腾讯微博的用户授权	
				if (url.indexOf("access_token") != -1
						&& !dialog.authorized) {
					dialog.parseTokenUrl(url);
				}
				return;
			}
			break;
		case sina:
			if (url.startsWith("http://callback.example")) { 	// 新浪的用户授权
				// The sina callback page is parsed, its load stopped and the dialog dismissed
				// before it renders.
				dialog.handleAuthResult(view, url);
				view.stopLoading();
				dialog.dismiss();
				return;
			}
			break;
		default:
			break;
		}
		super.onPageStarted(view, url, favicon);
		if (!dialog.goingBack) {
			// Skipped while stepping back, so history navigation shows no overlay.
			dialog.showWaiting(false,1); 	// 加载进度条显示
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Clears goingBack after each page, so the next forward load shows the overlay again.
		dialog.hideWaiting();
		dialog.goingBack = false;
	}

}
