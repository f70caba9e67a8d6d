/*
 * Binder interface for driving the split service: start or cancel a split, register the client
 * that receives results, and shut the service down.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.IInterface;
import android.os.RemoteException;

public interface SplitService extends IInterface {
    public void cancel() throws RemoteException;

    public void registerClient(SplitClient object) throws RemoteException;

    public void start() throws RemoteException;

    public void exit() throws RemoteException;
}
