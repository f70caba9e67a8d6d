/*
 * Returning true makes InnerWebView.reload skip its own reload handling.
 */
package com.baidu.shucheng91.common.view;

public interface WebReloadListener {

	boolean shouldReload(WebGroup.InnerWebView view, String url);
}
