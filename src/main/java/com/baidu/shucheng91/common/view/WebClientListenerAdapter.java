/*
 * Adapts a SuperWebViewClient to UrlInterceptor by passing only the URL to the client's listener's
 * shouldHandle and returning its answer.
 */
package com.baidu.shucheng91.common.view;

import android.webkit.WebView;

import com.baidu.shucheng91.zone.ndaction.UrlInterceptor;

class WebClientListenerAdapter implements UrlInterceptor {

    final SuperWebViewClient client;

    WebClientListenerAdapter(SuperWebViewClient client) {
        this.client = client;
    }

    @Override
    public boolean shouldOverride(WebView view, String url) {
        return client.getWebClientListener().shouldHandle(url);
    }
}
