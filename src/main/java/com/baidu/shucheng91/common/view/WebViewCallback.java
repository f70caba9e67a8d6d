/*
 * Callback contract for web view lifecycle events and for claiming URLs.
 */
package com.baidu.shucheng91.common.view;

public interface WebViewCallback {
	public void onReload();
	public void onDestroy();
	public boolean shouldHandle(String data);
	public void onShow();
	public void onHide();
}
