package com.baidu.shucheng91.zone;

import com.baidu.shucheng91.common.view.WebViewCallback;

/**
 * Callback that does nothing and handles no URL.
 */
public class EmptyViewCallback implements WebViewCallback {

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
