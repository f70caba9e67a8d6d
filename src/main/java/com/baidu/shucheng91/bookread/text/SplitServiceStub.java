/*
 * Binder stub for SplitService. The constructor attaches this object under its descriptor, so
 * asInterface can return it directly when queryLocalInterface finds it; other binders are wrapped
 * in SplitServiceProxy. onTransact turns codes 1 to 4 into registerClient, start, cancel and exit.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SplitServiceStub extends Binder implements SplitService {

    public static SplitService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Non-null only for a binder that attached a SplitService under this descriptor, as this
        // class's constructor does.
        IInterface element = (IInterface) binder.queryLocalInterface("com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
        if (element != null && element instanceof SplitService) {
            return (SplitService) element;
        }
        return new SplitServiceProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // True for every handled code; other codes go to Binder.onTransact, whose result is
        // returned.
        boolean stop = true;

        switch (code) {
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
                break;
            case 1:
                // Each case first checks the caller's interface token; a mismatch throws
                // SecurityException before the method runs.
                data.enforceInterface("com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
                // The client's binder is wrapped by SplitClientStub.asInterface, so registerClient
                // receives a local object or a proxy, or null if no binder was sent.
                registerClient(SplitClientStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                break;
            // When reached from another process, onTransact runs on a Binder thread, so start,
            // cancel and exit change the shared static state off the main thread.
            case 2:
                data.enforceInterface("com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
                start();
                reply.writeNoException();
                break;
            case 3:
                data.enforceInterface("com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
                cancel();
                reply.writeNoException();
                break;
            case 4:
                data.enforceInterface("com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
                exit();
                reply.writeNoException();
                break;
            default:
                stop = super.onTransact(code, data, reply, flags);
        }
        return stop;
    }

    /**
     * attachInterface stores this object with its descriptor so queryLocalInterface in asInterface
     * can find it.
     */
    public SplitServiceStub() {
        attachInterface(this, "com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
    }
}
