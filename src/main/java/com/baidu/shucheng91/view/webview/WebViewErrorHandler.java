/*
 * Delivers the delayed recovery for BaseWebViewClient. On message 1, if the client is in the error
 * state and the view has a listener, it calls onErrorRecovered and clears the state. Messages run
 * on the Looper of the thread that built it and are ignored once the weakly referenced view is
 * gone.
 */
package com.baidu.shucheng91.view.webview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WebViewErrorHandler extends Handler {

    final BaseWebViewClient client;
    final  BaseWebView view;
    private WeakReference<BaseWebView> viewRef;

    WebViewErrorHandler(BaseWebViewClient client, BaseWebView view) {
        this.client = client;
        this.view = view;
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseWebView webView = viewRef.get();
        if(webView != null) {
            switch (msg.what) {
                // Matches BaseWebViewClient's REMOVE_ERROR_VIEW; other what values are ignored.
                case 1:
                    if (client.isInErrorState) {
                        final OnItemChangeListener onItemChangeListener = view.getOnItemChangeListener();
                        if (onItemChangeListener != null) {
                            onItemChangeListener.onErrorRecovered();
                            client.isInErrorState = false;
                        }
                    }
                    break;
            }
        }
    }
}
