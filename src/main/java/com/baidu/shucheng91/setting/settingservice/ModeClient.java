/*
 * Binder callback interface whose single refresh call the service invokes remotely.
 */
package com.baidu.shucheng91.setting.settingservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface ModeClient extends IInterface {
	public void refresh() throws RemoteException;
}
