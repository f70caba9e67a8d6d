/*
 * Nd action listener for the error page: a successful action triggers the page's retry listener,
 * while failures and results are ignored.
 */
package com.baidu.shucheng91.plugin;

import com.baidu.shucheng91.zone.ndaction.NdActionListener;

class ErrorPageActionHandler implements NdActionListener {

    final ErrorPage errorPage;

    ErrorPageActionHandler(ErrorPage errorPage) {
        this.errorPage = errorPage;
    }

    @Override
    public void onSuccess() {
        errorPage.retryListener.onRetry();
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResult(Object arg0) {

    }
}
