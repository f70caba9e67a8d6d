/*
 * Holds the popup's views together and installs the two listeners that drive them.
 * WebViewEventHandler reacts to page events and PullRefreshHandler reacts to pulls. Both read and
 * write the fields here directly, including the shared loadingShown flag.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng91.common.view.RefreshGroup;
import com.baidu.shucheng91.view.webview.BaseWebView;

public class WebViewController {

    final BaseWebView webView;
    final TextView titleView;
    final RefreshGroup refreshGroup;
    final View loadingView;
    final View errorView;
    /**
     * True while the loading overlay is hidden and may be shown on the next progress update. It is
     * cleared when the overlay is shown, and set again when loading completes or a pull starts.
     */
    boolean loadingShown = true;

    public WebViewController(BaseWebView webview, TextView title, RefreshGroup group, View loadingView, View errorView) {
        this.webView = webview;
        this.titleView = title;
        this.refreshGroup = group;
        this.loadingView = loadingView;
        this.errorView = errorView;
    }

    public void bindListeners() {
        webView.setOnItemChangeListener(new WebViewEventHandler(this));
        // The mode value is passed straight to RefreshGroup.
        refreshGroup.setMode(3);
        refreshGroup.setOnHeaderViewRefreshListener(new PullRefreshHandler(this));
    }
}
