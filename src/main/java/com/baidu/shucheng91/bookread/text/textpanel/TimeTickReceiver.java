package com.baidu.shucheng91.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Hands clock changes and the battery level to the registrar's listener.
 */
class TimeTickReceiver extends BroadcastReceiver {
    final TimeTickRegistrar registrar;

    TimeTickReceiver(TimeTickRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once into a local, so the check and the call see the same listener.
        TimeBatteryListener listener = registrar.listener;
        if (listener == null || intent == null) {
            return;
        }
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Example: level 45 of scale 100 gives 0.45. A missing or non-positive scale gives 0.
            listener.onBatteryLevel(scale > 0 ? (float) level / scale : 0.0F);
        } else {
            // Any action other than a battery change is treated as a clock tick.
            listener.onTimeTick();
        }
    }
}
