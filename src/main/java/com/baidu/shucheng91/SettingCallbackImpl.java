/*
 * Mode-change client given to the settings service. Each refresh posts an empty
 * SavePower.MSG_MODE_CHANGED message to the activity's uiHandler, so the work runs on that
 * handler's thread. asBinder returns null.
 */
package com.baidu.shucheng91;

import android.os.IBinder;

import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.setting.settingservice.ModeClient;

class SettingCallbackImpl
    implements ModeClient
{

    SettingCallbackImpl(BaseListActivity baselistactivity)
    {
        activity = baselistactivity;
    }

    @Override
    public IBinder asBinder()
    {
        return null;
    }

    @Override
    public void refresh()
    {
        activity.uiHandler.sendEmptyMessage(SavePower.MSG_MODE_CHANGED);
    }

    final BaseListActivity activity;
}
