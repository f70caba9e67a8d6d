/*
 * Download listener installed by BaseWebView; onDownloadStart has an empty body, so tapping a
 * download link starts nothing.
 */
package com.baidu.shucheng91.view.webview;

import android.webkit.DownloadListener;

class WebViewDownloadListener implements DownloadListener {
    final BaseWebView webView;

    WebViewDownloadListener(BaseWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
    }
}
