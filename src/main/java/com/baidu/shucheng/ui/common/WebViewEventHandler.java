/*
 * Mirrors web view events onto the popup's views: the title text, the loading overlay during
 * progress, and the error view. State is read from and written to the shared WebViewController, so
 * the overlay logic depends on the same loadingShown flag that PullRefreshHandler resets.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;

import com.baidu.shucheng91.view.webview.OnItemChangeListener;

class WebViewEventHandler implements OnItemChangeListener {

    final WebViewController controller;

    WebViewEventHandler(WebViewController controller) { this.controller = controller; }

    @Override
    public void onTitleChanged(String title) {
        if (controller.titleView != null) controller.titleView.setText(title);
    }

    /**
     * Shows the overlay on the first progress update of a normal load and hides it at 100. A
     * pull-triggered load shows no overlay; instead its header is finished at 100. For example, a
     * load that reports 10, 60 and 100 with no pull shows the overlay at 10 and hides it at 100.
     */
    @Override
    public void onProgressChanged(int progress) {
        boolean isRefreshing = controller.refreshGroup != null && controller.refreshGroup.isHeaderRefreshing();
        if (!isRefreshing && controller.loadingShown && controller.loadingView != null) {
            controller.loadingView.setVisibility(View.VISIBLE);
            controller.loadingShown = false;
        }

        if (100 == progress) {
            // The header check comes first, so a pull refresh closes its header rather than
            // touching the overlay, and loadingShown stays as the pull left it.
            if (controller.refreshGroup != null && controller.refreshGroup.isHeaderRefreshing()) {
                controller.refreshGroup.finishHeaderRefresh();
            } else if (controller.loadingView != null) {
                controller.loadingView.setVisibility(View.GONE);
                controller.loadingShown = true;
            }
        }
    }

    @Override
    public void onError() {
        if (controller.errorView != null) {
            controller.errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorRecovered() {
        if (controller.errorView != null) {
            controller.errorView.setVisibility(View.GONE);
        }
    }
}
