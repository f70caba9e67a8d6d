/*
 * Binding callbacks for the settings service. On connect it wraps the binder as the activity's
 * modeSetHelper and registers the activity's modeChangeListener so mode changes reach the
 * activity. On disconnect it stops the service's polling only when skipLeaveMark is set. A
 * RemoteException in either callback only prints its trace.
 */
package com.baidu.shucheng91;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.shucheng91.setting.settingservice.ModeServiceStub;

class SettingServiceConnection
    implements ServiceConnection
{

    SettingServiceConnection(BaseListActivity baselistactivity)
    {
        activity = baselistactivity;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.modeSetHelper = ModeServiceStub.asInterface(ibinder);
        try
        {
            activity.modeSetHelper.registerClient(activity.modeChangeListener);
        }
        catch(RemoteException remoteexception)
        {
            remoteexception.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname)
    {
        try
        {
            // modeSetHelper is left as set by the connect callback; nothing here clears it.
            if(activity.skipLeaveMark)
                activity.modeSetHelper.stopPolling();
        }
        catch(RemoteException remoteexception)
        {
            remoteexception.printStackTrace();
        }
    }

    final BaseListActivity activity;
}
