/*
 * Connects a BaseActivity to the setting service. On connection it wraps the binder with
 * ModeServiceStub.asInterface, stores the proxy in activity.settingServiceConnection and registers
 * activity.settingsObserver as a client. On disconnection only the main activity stops polling,
 * and failures in both callbacks are logged, not rethrown.
 */
package com.baidu.shucheng.ui.frame;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.shucheng91.setting.settingservice.ModeServiceStub;
import com.nd.android.pandareaderlib.util.Logger;

class SettingServiceConnection implements ServiceConnection {

    final BaseActivity activity;

    SettingServiceConnection(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name,
            IBinder service) {
        // The proxy must be stored first, because registerClient is called through this same
        // field.
        activity.settingServiceConnection = ModeServiceStub
                .asInterface(service);

        try {
            activity.settingServiceConnection
                    .registerClient(activity.settingsObserver);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onServiceDisconnected(
            ComponentName name) {
        try {
            // Non-main activities make no call on disconnect.
            if (activity.isMainActivity()) {
                activity.settingServiceConnection.stopPolling();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

}
