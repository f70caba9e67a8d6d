package com.baidu.shucheng91.zone.ndaction;

import android.webkit.WebView;

/**
 * Intercepts URLs that were not handled as actions
 *
 */
public interface UrlInterceptor {

    /**
     * Handles the URL
     * 
     * @param webView calling WebView
     * @param url URL to handle
     * @return true if the URL was handled
     */
    boolean shouldOverride(WebView webView, String url);
}
