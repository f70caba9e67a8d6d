/*
 * Binder interface of the mode service: a client registers a ModeClient callback and can ask the
 * service to stop polling.
 */
package com.baidu.shucheng91.setting.settingservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface ModeServiceInterface extends IInterface {
	public void registerClient(ModeClient modeClient) throws RemoteException;
	public void stopPolling() throws RemoteException;
}
