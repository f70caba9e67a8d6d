package com.baidu.shucheng91.view.webview;

/**
 * A marker interface for js interface
 */
public interface JsInterfaceMarker {
	
}
