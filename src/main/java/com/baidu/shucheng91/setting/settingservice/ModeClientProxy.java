/*
 * Sends refresh across a Binder to a ModeClient: it writes the interface token, makes a
 * synchronous call with the stub's refresh code, and rethrows any exception the remote side
 * reported.
 */
package com.baidu.shucheng91.setting.settingservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ModeClientProxy implements ModeClient {
    private IBinder remote;

    ModeClientProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }

    public void refresh() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(ModeClientStub.TRANSACTION_refresh, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Must equal ModeClientStub's descriptor, because its onTransact enforces this token.
     */
    private static final String DESCRIPTOR = "com.baidu.shucheng91.setting.settingservice.ModeClient";
}
