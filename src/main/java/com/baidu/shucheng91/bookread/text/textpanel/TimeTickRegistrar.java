/*
 * Registers one broadcast receiver on the given context for time ticks, time changes, time-zone
 * changes and battery changes. It exposes a listener field for the receiver. The registered flag
 * makes register and unregister idempotent. Repeated calls do nothing, and unregister before
 * register never calls unregisterReceiver.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public class TimeTickRegistrar {

    private Context context;
    TimeBatteryListener listener;

    private boolean registered;

    public TimeTickRegistrar(Context context) {
        this.context = context;
        resetState();
    }

    private void resetState() {
        registered = false;
    }

    public void setListener(TimeBatteryListener listener) {
        this.listener = listener;
    }

    private BroadcastReceiver receiver = new TimeTickReceiver(this);

    public void register() {
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.setPriority(1000);
        // Broadcasts are delivered through a Handler bound to the thread that calls register, so
        // that thread needs a Looper.
        context.registerReceiver(receiver, filter, null, new Handler());
    }

    public void unregister() {
        if (!registered) {
            return;
        }
        registered = false;
        context.unregisterReceiver(receiver);
    }

}
