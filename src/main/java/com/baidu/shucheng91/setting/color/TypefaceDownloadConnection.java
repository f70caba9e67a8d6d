/*
 * Connection to the download service. Once the service is ready, it stores the service on the
 * typeface screen and registers the screen's download listener as its callback. A RemoteException
 * is logged and leaves the listener unregistered.
 */
package com.baidu.shucheng91.setting.color;

import android.os.RemoteException;

import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.nd.android.pandareaderlib.util.Logger;

class TypefaceDownloadConnection extends DownloadServiceConnection {

	final TypefaceActivity activity;
	
	TypefaceDownloadConnection(TypefaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceReady() {
		super.onServiceReady();
		try {
			activity.downloader = getService();
			activity.downloader.setCallback(activity.downloadListener);
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}

	
}
