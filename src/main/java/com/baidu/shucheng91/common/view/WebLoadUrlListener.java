/*
 * Consulted by InnerWebView.loadUrl with the view and the URL being loaded.
 */
package com.baidu.shucheng91.common.view;

public interface WebLoadUrlListener {

	boolean shouldLoadUrl(WebGroup.InnerWebView view, String url);
}
