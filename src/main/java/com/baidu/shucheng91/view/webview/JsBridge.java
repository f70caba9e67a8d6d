/*
 * The object exposed to page scripts: getJsCall passes each JSON string, with the owning
 * BaseWebView, to the current WebViewListener. It starts with its own JsApiDispatcher, which
 * BaseWebView.setJsCall replaces; a null handler makes calls do nothing.
 */
package com.baidu.shucheng91.view.webview;

import android.webkit.JavascriptInterface;

/**
 * Bridge，提供给网页的JS调用
 */
class JsBridge implements JsInterfaceMarker {


    private WebViewListener jsCallHandler;

    final BaseWebView webView;

    JsBridge(BaseWebView webView) {
        this.webView = webView;
        this.jsCallHandler = new JsApiDispatcher();
    }

    /**
     * 供JS调用，获取JS解析的主入口
     * 使用{@link BaseWebView#setJsCall}接受回调
     * @param data json数据
     */
    @JavascriptInterface
    public void getJsCall(String data) {
        // JavascriptInterface methods run on a WebView background thread, so handlers must post
        // any UI work.
        if(jsCallHandler != null) {
            jsCallHandler.onUrlLoaded(webView, data);
        }
    }

    final void setJsCallHandler(WebViewListener handler) {
        this.jsCallHandler = handler;
    }
}
