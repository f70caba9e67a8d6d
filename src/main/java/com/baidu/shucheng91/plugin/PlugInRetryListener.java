/*
 * Retry action for the plugin error page: it hides the page and reloads plugin data on a new
 * PlugInRetryLoadThread. errorPage must already have been set by setupWindow.
 */
package com.baidu.shucheng91.plugin;

import com.nd.android.pandareaderlib.util.Logger;

class PlugInRetryListener implements RetryListener {

    final PlugInDetailActivity activity;

    PlugInRetryListener(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.errorPage.hide();
        try {
            new PlugInRetryLoadThread(this).start();
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
