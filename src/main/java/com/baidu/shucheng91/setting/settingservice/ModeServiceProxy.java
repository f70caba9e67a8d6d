/*
 * Marshals registerClient and stopPolling to a remote ModeServiceStub. Each call is a synchronous
 * transaction whose code comes from the stub's constants, and both parcels are recycled in finally
 * even if the call throws.
 */
package com.baidu.shucheng91.setting.settingservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ModeServiceProxy implements ModeServiceInterface {
    private IBinder remote;

    ModeServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }

    public void registerClient(ModeClient modeClient) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // A null client is sent as a null binder, and the receiving stub passes it on as a
            // null ModeClient.
            _data.writeStrongBinder((modeClient != null) ? modeClient.asBinder() : null);
            remote.transact(ModeServiceStub.TRANSACTION_registerClient, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    private static final String DESCRIPTOR = "com.baidu.shucheng91.setting.settingservice.ModeService";

	@Override
	public void stopPolling() throws RemoteException {
		Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(ModeServiceStub.TRANSACTION_stopPolling, _data, _reply, 0);
            // Rethrows any exception the service side wrote into the reply.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
	}
}
