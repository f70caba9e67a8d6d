/*
 * Passes page load progress and page titles from a BaseWebView to its OnItemChangeListener.
 * Progress is raised to 100 once the view is flagged finished and within 10 of done. Titles are
 * passed only when they do not appear inside the current URL, after WebErrorUtils maps them.
 */
package com.baidu.shucheng91.view.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BaseWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        BaseWebView webView = (BaseWebView) view;
        if(newProgress == 100) {
            webView.setPageFinished(false);
        }
        OnItemChangeListener onItemChangeListener = webView.getOnItemChangeListener();
        if(onItemChangeListener != null) {
            // Example: with pageFinished true, a progress of 95 gives 100 - 95 = 5, which is under
            // 10, so 100 is reported; 85 is reported as 85. At exactly 100 the flag was just
            // cleared above, so 100 goes through the else branch.
            if(webView.isPageFinished() && (100 - newProgress) < 10) {
                onItemChangeListener.onProgressChanged(100);
            } else {
                onItemChangeListener.onProgressChanged(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        final OnItemChangeListener onItemChangeListener =
                ((BaseWebView) view).getOnItemChangeListener();
        if(onItemChangeListener != null && title != null
                && view.getUrl() != null) {
            // A title that is a substring of the current URL is not reported, and neither is a
            // null title or URL.
            if (!view.getUrl().contains(title)) {
                onItemChangeListener.onTitleChanged(
                        WebErrorUtils.getErrorTitleOrDefault(view.getContext(), title));
            }
        }
    }
}
