/*
 * Runs the pull-to-refresh gesture for the popup web view. A pull hides the loading overlay and
 * reloads the page, and the refresh header is closed when loading reaches 100 in
 * WebViewEventHandler.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;

import com.baidu.shucheng91.common.view.RefreshHeaderListener;

class PullRefreshHandler implements RefreshHeaderListener {

    final WebViewController controller;

    PullRefreshHandler(WebViewController controller) { this.controller = controller; }

    @Override
    public void onPageDataChanged() {
    }

    @Override
    public void pullHeader(int process) {
    }

    @Override
    public void addHeader() {
        // With no web view there is nothing to reload, so the header is finished at once rather
        // than left spinning.
        if (controller.webView != null) {
            if (controller.loadingView != null) {
                controller.loadingView.setVisibility(View.GONE);
                // Resetting the flag lets WebViewEventHandler show the overlay again after this
                // reload; while the header is refreshing it stays hidden.
                controller.loadingShown = true;
            }
            controller.webView.reload();
        } else if (controller.refreshGroup != null) {
            controller.refreshGroup.finishHeaderRefresh();
        }
    }
}
