/*
 * Handler that reacts to every message the same way, ignoring what and obj. It refreshes the
 * SavePower time mode and then applies the current mode to the activity, so the mode applied is
 * the freshly refreshed one.
 */
package com.baidu.shucheng.ui.frame;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng91.setting.power.SavePower;

class SavePowerHandler extends Handler {
    final BaseActivity activity;

    SavePowerHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        SavePower.getInstance().refreshTimeMode();
        SavePower.getInstance().applyCurrentMode(activity);
    };
}
