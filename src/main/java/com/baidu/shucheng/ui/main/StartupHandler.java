/*
 * Runs when the delayed splash message arrives, whatever its code. It picks an icon size from the
 * longer screen side and starts IconDirectoryTask, which later triggers pager setup.
 */
package com.baidu.shucheng.ui.main;

import android.os.Handler;
import android.os.Message;

class StartupHandler extends Handler {
    final MainActivity activity;
    StartupHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A 720x1280 screen gives 12, and a 480x854 screen gives 9.
        int iconSize = (Math.max(activity.getResources().getDisplayMetrics().heightPixels, activity.getResources().getDisplayMetrics().widthPixels) >= 1280) ? 12 : 9;
        IconDirectoryTask iconDirectoryTask = new IconDirectoryTask(this, iconSize);
        iconDirectoryTask.execute();
    }
}
