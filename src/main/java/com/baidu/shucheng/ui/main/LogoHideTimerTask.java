/*
 * Runs on the Timer's own thread, so instead of touching views it posts message 4642 to the
 * activity's logoHideHandler, which hides the splash on the main thread.
 */
package com.baidu.shucheng.ui.main;

import java.util.TimerTask;

class LogoHideTimerTask extends TimerTask {
    final MainActivity activity;
    LogoHideTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.logoHideHandler != null) {
            activity.logoHideHandler.sendMessage(activity.logoHideHandler.obtainMessage(4642));
        }
    }
}
