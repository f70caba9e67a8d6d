package com.baidu.shucheng.ui.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.shucheng91.util.AppUtils;

/**
 * Follows the screen for the activities: turning the screen off sends the app to the background
 * state; turning it on again brings it back while the activity is resumed and the keyguard is open.
 */
class ScreenReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ScreenReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            activity.markBackground();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (activity.isActivityResumed() && !AppUtils.isKeyguardLockedApp()) {
                activity.markForeground();
            }
        }
    }
}
