/*
 * Receiving side of the mode-service Binder protocol, implemented by ModeSetBinder. The
 * constructor registers this object under its descriptor, asInterface returns either that local
 * object or a proxy, and onTransact decodes each call and runs the subclass method.
 */
package com.baidu.shucheng91.setting.settingservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ModeServiceStub extends Binder implements ModeServiceInterface{
    private static final String DESCRIPTOR = "com.baidu.shucheng91.setting.settingservice.ModeService";

    static final int TRANSACTION_registerClient = IBinder.FIRST_CALL_TRANSACTION;
    /**
     * Codes run on from FIRST_CALL_TRANSACTION, and ModeServiceProxy sends these same constants,
     * so both sides agree on the numbering.
     */
    static final int TRANSACTION_stopPolling = IBinder.FIRST_CALL_TRANSACTION + 1;

    public ModeServiceStub() {
        // Registering here lets queryLocalInterface in asInterface return this object directly to
        // callers in the same process, so no parceling is needed.
        attachInterface(this, DESCRIPTOR);
    }

    public static ModeServiceInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof ModeServiceInterface) {
            return (ModeServiceInterface) iin;
        }
        return new ModeServiceProxy(obj);
    }

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                                                                throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_registerClient: {
                data.enforceInterface(DESCRIPTOR);
                // ModeClientStub.asInterface wraps the incoming binder, so a client in the same
                // process is used directly and a remote one goes through a ModeClientProxy.
                registerClient(ModeClientStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stopPolling: {
                data.enforceInterface(DESCRIPTOR);
                stopPolling();
                reply.writeNoException();
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }

    public IBinder asBinder() {
        return this;
    }
}
