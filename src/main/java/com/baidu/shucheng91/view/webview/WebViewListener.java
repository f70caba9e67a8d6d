package com.baidu.shucheng91.view.webview;

public interface WebViewListener
{
    public void onUrlLoaded(BaseWebView webView, String s);
}
