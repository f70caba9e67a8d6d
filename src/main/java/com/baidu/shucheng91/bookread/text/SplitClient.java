/*
 * Binder interface through which the split service sends a final result and progress values back
 * to its client.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.IInterface;
import android.os.RemoteException;

public interface SplitClient extends IInterface {
    public void onComplete(int result) throws RemoteException;

    public void onProgress(int progress) throws RemoteException;
}
