/*
 * Turns Handler messages into a call to BaseActivity.changedScreenState, taking the on/off value
 * from an ActivityFlag carried in Message.obj.
 */
package com.baidu.shucheng.ui.frame;

import android.os.Handler;
import android.os.Message;

class ActivityMessageHandler extends Handler {
    final BaseActivity activity;

    ActivityMessageHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Defaults to off, so a message whose obj is null or of another type still triggers the
        // callback, with false.
        boolean screenOn = false;
        Object obj = msg.obj;
        if (obj != null && obj instanceof ActivityFlag) {
            ActivityFlag activityFlag = (ActivityFlag) obj;
            screenOn = activityFlag.flag;
        }
        activity.changedScreenState(screenOn);
    }
}
