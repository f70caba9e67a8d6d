/*
 * Handler for the activity that ignores the message content. On any message it refreshes
 * SavePower's time-based mode, then applies the current mode to the held activity.
 */
package com.baidu.shucheng91;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng91.setting.power.SavePower;

class PowerHandler extends Handler
{

    PowerHandler(BaseListActivity baselistactivity)
    {
        activity = baselistactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        SavePower.getInstance().refreshTimeMode();
        SavePower.getInstance().applyCurrentMode(activity);
    }

    final BaseListActivity activity;
}
