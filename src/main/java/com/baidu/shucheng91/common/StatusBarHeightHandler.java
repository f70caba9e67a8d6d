/*
 * Handler posted by StatusBarHelper.requestHeight. On message 4100 it measures the status bar
 * height, stores it in StatusBarHelper's shared cache and passes it to the callback; other
 * messages go to the base handler.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class StatusBarHeightHandler extends Handler {
    final Activity activity;
    final HeightCallback callback;

    StatusBarHeightHandler(Activity activity, HeightCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4100) {
            StatusBarHelper.cachedHeight = StatusBarHelper.getHeight(this.activity);
            if (this.callback != null) {
                this.callback.onHeightReady(StatusBarHelper.cachedHeight);
            }
            return;
        }
        super.handleMessage(msg);
    }
}
