/*
 * Service connection that, once the download service is ready, adds the click listener's data as a
 * download task; a RemoteException is logged and the task is not added.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.os.RemoteException;

import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.nd.android.pandareaderlib.util.Logger;

class RemoteDownloadTask extends DownloadServiceConnection {
	/** onClick处理事件 */
	final DownloadClickListener owner;
	
	/**
	 * onClick处理事件
	 * @param owner onClick处理事件
	 */
	RemoteDownloadTask(DownloadClickListener owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onServiceReady() {
		try {
			getService().addTask(owner.data);
		} catch (RemoteException e) {
			Logger.e(e);
		}
	}
	
}
