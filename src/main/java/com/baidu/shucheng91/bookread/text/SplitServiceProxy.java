package com.baidu.shucheng91.bookread.text;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends split service commands across a binder as transactions 1 (registerClient), 2 (start),
 * 3 (cancel) and 4 (exit), the numbers SplitServiceStub reads.
 */
class SplitServiceProxy implements SplitService {
    /**
     * The receiving side reads this token first, so both ends must use the same string.
     */
    private static final String DESCRIPTOR = "com.baidu.shucheng91.bookread.text.SmartSplitChapterService";

    private IBinder remote;

    SplitServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    private void call(int code, IBinder argument, boolean withArgument) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (withArgument) {
                // Only registerClient writes a binder; a null client goes as a null binder.
                data.writeStrongBinder(argument);
            }
            // Flags 0 make the call wait for the reply.
            this.remote.transact(code, data, reply, 0);
            // Rethrows an exception the remote side wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels go back to the pool even when the call throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerClient(SplitClient client) throws RemoteException {
        call(1, client != null ? client.asBinder() : null, true);
    }

    @Override
    public void start() throws RemoteException {
        call(2, null, false);
    }

    @Override
    public void cancel() throws RemoteException {
        call(3, null, false);
    }

    @Override
    public void exit() throws RemoteException {
        call(4, null, false);
    }
}
