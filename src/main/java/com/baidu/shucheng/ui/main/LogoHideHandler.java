/*
 * Hides the splash logo on the main thread when message 4642 from LogoHideTimerTask arrives; other
 * codes are ignored.
 */
package com.baidu.shucheng.ui.main;

import android.os.Handler;
import android.os.Message;

class LogoHideHandler extends Handler {
    final MainActivity activity;
    LogoHideHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4642) {
            activity.initFragmentManager();
        }
    }
}
