/*
 * Battery broadcast receiver tied to one activity. Below level 20 it switches SavePower to custom
 * mode and shows a low-power notice, but only while the activity's pendingSavePower counter is
 * zero. At 20 or above it asks SavePower to resolve the time-based mode.
 */
package com.baidu.shucheng91;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.setting.power.SavePower;

class LowPowerReceiver extends BroadcastReceiver
{

    LowPowerReceiver(BaseListActivity baselistactivity)
    {
        activity = baselistactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing level extra reads as 0, so it counts as low.
        int i = intent.getIntExtra("level", 0);
        if(i < 20)
        {
            // Raising the counter here blocks a repeat switch and notice on later low readings.
            if(activity.pendingSavePower == 0)
            {
                BaseListActivity baselistactivity = activity;
                baselistactivity.pendingSavePower = baselistactivity.pendingSavePower + 1;
                SavePower.getInstance().enableCustomMode();
                Toaster.showLongResource(R.string.set_lowPower);
            }
        } else
        {
            SavePower.getInstance().resolveTimeMode();
        }
    }

    final BaseListActivity activity;
}
