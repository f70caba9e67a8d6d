/*
 * Receiving side of the ModeClient Binder protocol: asInterface turns a binder into a ModeClient,
 * and onTransact decodes incoming calls and runs the subclass's refresh.
 */
package com.baidu.shucheng91.setting.settingservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ModeClientStub extends Binder implements ModeClient{
    private static final String DESCRIPTOR = "com.baidu.shucheng91.setting.settingservice.ModeClient";

    static final int TRANSACTION_refresh = IBinder.FIRST_CALL_TRANSACTION;

    public ModeClientStub() {
    }

    /**
     * Returns null for a null binder, the local object when queryLocalInterface finds one
     * implementing ModeClient, and otherwise a ModeClientProxy that marshals calls to the binder.
     */
    public static ModeClient asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof ModeClient) {
            return (ModeClient) iin;
        }
        return new ModeClientProxy(obj);
    }

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                                                                throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            // Checks the token, runs refresh, then writes the no-exception marker that the
            // caller's readException expects; unknown codes fall through to Binder's default
            // handling.
            case TRANSACTION_refresh: {
                data.enforceInterface(DESCRIPTOR);
                refresh();
                reply.writeNoException();
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
