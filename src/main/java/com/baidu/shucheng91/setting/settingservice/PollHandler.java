/*
 * Runs one poll per message and schedules the next while the service's polling flag is set;
 * clearing the flag ends the chain at the next message.
 */
package com.baidu.shucheng91.setting.settingservice;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

class PollHandler extends Handler{
	final ModeSetService service;

	PollHandler(ModeSetService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			Log.i("ModeService", "updateSL");
			if (service.isPolling) {
				// Without a client it retries every 3 s: bound at 0 s, it polls at 0.5 s, 3.5 s,
				// 6.5 s and so on until a client registers, then every 60 s.
				if (service.modeClient == null) {
					Log.i("ModeService", "client is null");
					sendEmptyMessageDelayed(0, 3000);
				} else {
					// If refresh throws RemoteException, the next poll is scheduled from the
					// catch block.
					service.modeClient.refresh();
					sendEmptyMessageDelayed(0, 60000);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			if (service.isPolling) {
				sendEmptyMessageDelayed(0, 60000);
			}
		}
	}
}
