/*
 * Turns every reload request from the error page's web view into a call to the page's retry
 * listener, and answers false for each URL.
 */
package com.baidu.shucheng91.plugin;

import com.baidu.shucheng91.common.view.WebGroup;
import com.baidu.shucheng91.common.view.WebReloadListener;

class ErrorPageReloadListener implements WebReloadListener {

    final ErrorPage errorPage;

    ErrorPageReloadListener(ErrorPage errorPage) {
        this.errorPage = errorPage;
    }

    @Override
    public boolean shouldReload(WebGroup.InnerWebView webView, String url) {
        errorPage.retryListener.onRetry();

        return false;
    }
}
