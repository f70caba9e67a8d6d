/*
 * On each connectivity broadcast, classes the network as mobile (2) or other (1). Only when that
 * differs from the last known state does it reschedule the push alarm, at one hour normally or two
 * hours on mobile, and save the new state.
 */
package com.baidu.shucheng91.zone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.download.DownloadManager;

public class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver {
	/**
	 * 0 means not loaded yet, so the saved value is read from SYSTEM_SETTING once and then kept in
	 * memory.
	 */
	public static int connectState;

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sp = ApplicationInit.instance.getSharedPreferences("SYSTEM_SETTING", 0);
		if (connectState == 0) {
			connectState = sp.getInt("connect_state", 0);
		}
			
		int state = 1;
		if (DownloadManager.isMobileConnection()) {
			state = 2;
		}
		
		if (connectState != state) {
			connectState = state;
			
			long defaultDelay = PushManager2.getPushInterval();
			if (connectState == 2) {
				// Shifting left by one doubles the interval: 3,600,000 ms becomes 7,200,000 ms.
				defaultDelay = defaultDelay << 1;
			}
			
			PushManager2.schedulePush(defaultDelay);
			
			sp.edit().putInt("connect_state", connectState).commit();
		}
	}	
	
}
