package com.baidu.shucheng91;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;

import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.setting.settingservice.ModeClient;
import com.baidu.shucheng91.setting.settingservice.ModeServiceInterface;
import com.baidu.shucheng91.setting.settingservice.ModeSetService;
import com.stats.agent.StatsAgent;

/**
 * Base of the app's list screens: the ListActivity counterpart of BaseActivity's power-saving
 * handling. In night mode it binds the mode service, which polls it to re-apply the brightness of
 * the current time mode, and watches the battery to switch to the custom mode when it runs low.
 */
public class BaseListActivity extends ListActivity {

    /** Re-applies the current power-saving mode on each message. */
    Handler uiHandler = new PowerHandler(this);

    /** The bound mode service, set when the connection is made. */
    ModeServiceInterface modeSetHelper;

    /** Registered with the mode service; each poll posts to uiHandler. */
    ModeClient modeChangeListener = new SettingCallbackImpl(this);

    /** When set, the mode service stops polling once it disconnects. */
    protected boolean skipLeaveMark = false;

    /** Nonzero once the low-battery switch has been made. */
    int pendingSavePower = 0;

    /**
     * The same connection object has to be passed to unbindService, so it is made once per
     * activity.
     */
    private final ServiceConnection modeSetConnection = new SettingServiceConnection(this);

    private final BroadcastReceiver batteryReceiver = new LowPowerReceiver(this);

    /**
     * Set only when onResume has both registered the receiver and bound the service, so onPause
     * undoes exactly that. It must not re-read the settings, which may have changed in between.
     */
    private boolean serviceBound = false;

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.onResume(this);
        // Only night mode applies a mode and starts the service. Other modes leave the screen's
        // brightness alone here.
        if (ReadSettings.getInstance().getSavePowerMode() == SavePower.MODE_NIGHT) {
            SavePower.getInstance().applyCurrentMode(this);
            if (!ReadSettings.getInstance().isModeServiceOff()) {
                serviceBound = true;
                registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                bindService(new Intent(this, ModeSetService.class), modeSetConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(this);
        if (serviceBound) {
            // Cleared first, so a second pause does nothing. Unregistering a receiver that is not
            // registered throws IllegalArgumentException.
            serviceBound = false;
            unbindService(modeSetConnection);
            unregisterReceiver(batteryReceiver);
        }
    }
}
