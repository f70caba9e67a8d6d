/*
 * Returns true from onLongClick, which consumes the long press so the view's default long-press
 * handling does not run.
 */
package com.baidu.shucheng91.view.webview;

import android.view.View;

/**
 * 控制webView的长按不弹出框
 */
class WebViewLongClickListener implements View.OnLongClickListener {
    final BaseWebView webView;

    WebViewLongClickListener(BaseWebView webViewInstance) {
        webView = webViewInstance;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
