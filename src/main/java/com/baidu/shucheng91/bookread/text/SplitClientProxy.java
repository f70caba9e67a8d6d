/*
 * Client-side proxy that carries SplitClient calls across a Binder. Each method writes the
 * interface token and one int into pooled Parcels. It then transacts with code 1 for onComplete or
 * 2 for onProgress, and rethrows any exception the remote side wrote into the reply.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class SplitClientProxy implements SplitClient {

    SplitClientProxy(IBinder remote) {
        this.remote = remote;
    }

    private IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void onComplete(int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            // The token must match the string SplitClientStub enforces, or enforceInterface on the
            // receiving side throws a SecurityException.
            data.writeInterfaceToken("com.baidu.shucheng91.bookread.text.SmartSplitChapterClient");
            data.writeInt(result);
            // Flags 0 make this a two-way call, so it blocks until the receiver's onTransact
            // returns.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onProgress(int progress) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.baidu.shucheng91.bookread.text.SmartSplitChapterClient");
            data.writeInt(progress);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

}
