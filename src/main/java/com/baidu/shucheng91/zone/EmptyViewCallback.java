/*
 * No-op implementation of both web-view listener interfaces. Every load and lifecycle event is
 * ignored, and shouldHandle returns false for every URL, so none is claimed.
 */
package com.baidu.shucheng91.zone;

import com.baidu.shucheng91.common.view.WebClientListener;
import com.baidu.shucheng91.common.view.WebViewCallback;

public class EmptyViewCallback implements WebViewCallback, WebClientListener {

	@Override
	public void onLoadStarted() {

	}

	@Override
	public void onLoadFinished() {

	}

	@Override
	public void onLoadFailed() {

	}

	@Override
	public void onUrlLoading() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onReload() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public boolean shouldHandle(String url) {
		return false;
	}

}
