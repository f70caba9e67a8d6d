/*
 * Reacts to battery-level broadcasts by switching SavePower between a low-power custom mode and
 * its time-based mode. The low-power switch is latched through activity.retryCount.
 */
package com.baidu.shucheng.ui.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.setting.power.SavePower;

class BatteryLevelReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    BatteryLevelReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a "level" extra yields 0 and is handled as low battery.
        int x = intent.getIntExtra("level", 0);
        if (x < 20) {
            // retryCount acts as a once-only latch. A first reading of 15 enables custom mode,
            // shows the toast and raises the count to 1; a later reading of 12 is then ignored
            // while the count stays nonzero.
            if (activity.retryCount == 0) {
                activity.retryCount++;
                SavePower.getInstance().enableCustomMode();
                Toaster.showLongResource(R.string.set_lowPower);
            }
        } else {
            // At 20 or above, the time mode is resolved again on every broadcast, and failures are
            // only printed.
            try {
                SavePower.getInstance().resolveTimeMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
