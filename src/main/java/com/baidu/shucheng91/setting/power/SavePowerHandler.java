/*
 * Applies brightness levels posted to SavePower's static handler, with the activity in obj and the
 * level in arg1. Message 1120 uses the compensated setter and 1130 the plain one, and messages
 * whose obj is not an Activity are ignored.
 */
package com.baidu.shucheng91.setting.power;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class SavePowerHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1120) {
            if (msg.obj != null && msg.obj instanceof Activity) {
                SavePower.applyBrightness((Activity) msg.obj, msg.arg1);
            }
        } else if (msg.what == 1130) {
            if (msg.obj != null && msg.obj instanceof Activity) {
                SavePower.setBrightness((Activity) msg.obj, msg.arg1);
            }
        }

    }
}
