/*
 * Thread run for NetworkChangeReceiver. While the receiver's enabled flag is set, it clears the
 * flag for the run and requests patch information, at most once per twelve hours as tracked in
 * SharedPreferences. When patchVersion is 100, it also hands the saved patch to
 * UpdateManager.instance with method 103.
 */
package com.baidu.shucheng.service.updatemgr;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.shucheng.service.updatemgr.bean.Patch;

class WifiUpdateThread extends Thread {
	final Context context;
    final NetworkChangeReceiver owner;

    WifiUpdateThread(NetworkChangeReceiver networkChangeReceiver, Context context) {
        this.owner = networkChangeReceiver;
        this.context = context;
	}

	@Override
	public void run() {
		if(this.owner.enabled) {
			// The flag stays false until the end of the run, so another thread that starts
			// meanwhile does nothing.
			this.owner.enabled = false;
			SharedPreferences sp = context.getSharedPreferences("update_config",
					Context.MODE_PRIVATE);
			// A default of 0 means the first run always passes the twelve-hour test.
			long lastTime = sp.getLong("update_wifi_time", 0);
			long currentTime = System.currentTimeMillis();

			// Example: a last success thirteen hours ago triggers a request, and eleven hours ago
			// skips it. 12*3600*1000 is 43,200,000, which fits in an int.
			if ((currentTime - lastTime) > 12 * 3600 * 1000) {
                Patch patch = this.owner.owner.requestPatch(this.owner.status, false, this.owner.fileUrl, this.owner.retryCount, this.owner.patchVersion,
                        this.owner.callback);
                if (patch != null) {
                    if (this.owner.patchVersion == 100) {
                        UpdateManager.instance.handleSavedPatch(this.owner.status, true, 103, this.owner.fileUrl, this.owner.retryCount, this.owner.savePath,
                                this.owner.callback);
                    }
                    
                    // The time is saved only when a patch came back, so a failed request is
                    // retried on the next enabled run without waiting twelve hours.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putLong("update_wifi_time", currentTime);
                    // commit writes synchronously, which this background thread can afford.
                    editor.commit();
                }
			}
			this.owner.enabled = true;
		}
	}
}
