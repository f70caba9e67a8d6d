/*
 * ModeClient handed to the setting service. Each refresh() posts an empty message, with what set
 * to SavePower.MODE_DAY, to activity.handler, so the work runs on that handler's thread. asBinder
 * returns null.
 */
package com.baidu.shucheng.ui.frame;

import android.os.IBinder;

import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.setting.settingservice.ModeClient;

class SettingServiceCallback implements
        ModeClient {

    final BaseActivity activity;

    SettingServiceCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void refresh() {
        activity.handler.sendEmptyMessage(SavePower.MODE_DAY);
    }
}
