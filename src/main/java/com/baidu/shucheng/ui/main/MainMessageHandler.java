/*
 * Handles MainActivity's startup messages on the main thread. 1100, sent by IconDirectoryTask or
 * by onCreate on recreation, attaches the pager adapter. 1105, sent by handlePushIntent after 200
 * ms, schedules the splash hide; other codes are ignored.
 */
package com.baidu.shucheng.ui.main;

import android.os.Handler;
import android.os.Message;

class MainMessageHandler extends Handler{
    final MainActivity activity;
    MainMessageHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int messageWhat = msg.what;
        if (1100 == messageWhat) {
            activity.setupPager();
        } else if (1105 == messageWhat) {
            activity.scheduleLogoHide();
        }
    }
}
