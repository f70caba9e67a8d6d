/*
 * Binder callback interface through which the download service reports task lifecycle and
 * progress. Each event names its task by type and id.
 */
package com.baidu.shucheng91.download;

import android.os.IInterface;
import android.os.RemoteException;

public interface DownloadListener2 extends IInterface {
   void onCancelled(int type, String id) throws RemoteException;

   void onCompleted(int type, String id) throws RemoteException;

   void onConnected() throws RemoteException;

   void onFailed(int type, String id) throws RemoteException;

   void onPaused(int type, String id) throws RemoteException;

   /**
    * Progress arrives in three forms: byte counts with a total, an int, or a long.
    */
   void onProgressByBytes(int type, String id, long current, long total) throws RemoteException;

   void onProgressByInt(int type, String id, int progress) throws RemoteException;

   void onProgressByLong(int type, String id, long progress) throws RemoteException;

   void onStarted(int type, String id) throws RemoteException;
}
