/*
 * Bound service that periodically asks a registered client to refresh. The first bind starts a
 * PollHandler message chain and returns a ModeSetBinder, through which the client registers itself
 * and can stop the polling.
 */
package com.baidu.shucheng91.setting.settingservice;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class ModeSetService extends Service {
	ModeClient modeClient = null;
	private ActivityManager activityManager = null;
	boolean isPolling = false;

    public void onDestroy(){
    	Log.i("ModeSetService", "destroy");
    	isPolling = false;
    }
    
	ModeServiceStub binder = new ModeSetBinder(this);

	public void onStart(Intent intent, int startid) { 
       
    }
	public IBinder onBind(Intent intent) {
		Log.i("ModeSetService", "start");
		if (activityManager == null) {
			activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		}
		// The flag keeps later binds from starting a second chain; the first poll runs 500 ms
		// after binding.
		if (!isPolling) {
			isPolling = true;
			handler.sendEmptyMessageDelayed(0, 500);
		}
		return binder;
	}
	
	public void onRebind(Intent intent) {
		Log.i("rebind", "rebind");
	}
	
	public boolean onUnbind(Intent intent) {
		Log.i("onUnbind", "onUnbind");
		// Returning true makes the system call onRebind instead of onBind when clients bind again.
		return true;
	}
	
	private Handler handler = new PollHandler(this);
}
