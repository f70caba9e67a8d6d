/*
 * Receiving side of SplitClient. asInterface returns the object found by queryLocalInterface when
 * it is a SplitClient, and otherwise wraps the binder in SplitClientProxy. onTransact decodes
 * codes 1 and 2 into onComplete and onProgress, which a concrete subclass implements.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SplitClientStub extends Binder implements SplitClient {

    public static SplitClient asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }

        // Only an object attached under this descriptor is returned directly; any other binder,
        // such as one from another process, is proxied.
        IInterface element = (IInterface) binder.queryLocalInterface("com.baidu.shucheng91.bookread.text.SmartSplitChapterClient");
        if (element != null && element instanceof SplitClient) {
            return (SplitClient) element;
        }
        return new SplitClientProxy(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Becomes the return value: true for the handled codes, Binder.onTransact's result for any
        // other code.
        boolean stop = true;

        switch (code) {
            // Answers a descriptor query with the same string the proxy writes as its token.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.baidu.shucheng91.bookread.text.SmartSplitChapterClient");
                break;
            // Codes mirror SplitClientProxy, 2 for progress and 1 for completion, and each reads
            // back the single int the proxy wrote.
            case 2:
                data.enforceInterface("com.baidu.shucheng91.bookread.text.SmartSplitChapterClient");
                onProgress(data.readInt());
                reply.writeNoException();
                break;
            case 1:
                data.enforceInterface("com.baidu.shucheng91.bookread.text.SmartSplitChapterClient");
                onComplete(data.readInt());
                reply.writeNoException();
                break;
            default:
                stop = super.onTransact(code, data, reply, flags);
        }
        return stop;
    }

}
