/*
 * Client side of the download service binder. Each call writes the interface token and its
 * arguments into a Parcel, sends it with a numbered transaction, and rethrows any exception the
 * service reported. Codes 1 through 7 must stay in step with the cases in
 * DownloadServiceStub.onTransact, and arguments must be written in the order the stub reads them.
 * Both parcels are recycled in a finally block, so a RemoteException does not leave them
 * unreleased. isDirInUse and cancel are not separate transactions; they reuse isTaskActive and
 * cancelTask.
 */
package com.baidu.shucheng91.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class DownloadServiceProxy implements DownloadServiceInterface {
   /**
    * Every transaction goes through this remote binder, which asBinder also returns.
    */
   private IBinder binder;

   DownloadServiceProxy(IBinder binder) {
      this.binder = binder;
   }

   @Override
   public IBinder asBinder() {
      return this.binder;
   }

   @Override
   public boolean isDirInUse(String name) throws RemoteException {
      // The directory name is sent as the id of transaction 7, so this answers whether a task with
      // that id is active.
      return this.isTaskActive(name);
   }

   @Override
   public void cancel(int type, String id) throws RemoteException {
      this.cancelTask(type, id);
   }

   @Override
   public void setCallback(DownloadListener2 callback) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         // The stub's enforceInterface checks this token first, so it must match the descriptor
         // the stub attaches.
         data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
         IBinder callbackBinder;
         // A null listener is written as a null binder rather than causing a failure.
         if(callback != null) {
            callbackBinder = callback.asBinder();
         } else {
            callbackBinder = null;
         }

         data.writeStrongBinder(callbackBinder);
         // Flags 0 make this a two-way call that waits for the reply.
         this.binder.transact(1, data, reply, 0);
         // Rethrows an exception the service wrote into the reply. On success the stub writes
         // none.
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }

   }

   @Override
   public void removeTask(int type, String id) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
         // Type is written before id because stub case 2 reads an int and then a string.
         data.writeInt(type);
         data.writeString(id);
         this.binder.transact(2, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }

   }

   @Override
   public void cancelTask(int type, String id) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
         data.writeInt(type);
         data.writeString(id);
         this.binder.transact(3, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }

   }

   @Override
   public void startTask(int type, String id, String url, String path) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
         data.writeInt(type);
         data.writeString(id);
         data.writeString(url);
         data.writeString(path);
         // The four values travel as type, id, url and path, the exact order in which case 4 reads
         // them back.
         this.binder.transact(4, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }

   }

   @Override
   public void notifyWaitTask(int type, String id) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
         data.writeInt(type);
         data.writeString(id);
         this.binder.transact(5, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }

   }

   @Override
   public void addTask(IDownloadData downloadData) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
         IBinder dataBinder;
         if(downloadData != null) {
            dataBinder = downloadData.asBinder();
         } else {
            dataBinder = null;
         }

         // The task data object crosses as a binder, and the stub wraps it with
         // DownloadDataStub.asInterface.
         data.writeStrongBinder(dataBinder);
         this.binder.transact(6, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }

   }

   @Override
   public boolean isTaskActive(String id) throws RemoteException {
      // Stays false unless a reply int is read; exceptions from transact or readException
      // propagate before the return.
      boolean result = false;
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
         data.writeString(id);
         this.binder.transact(7, data, reply, 0);
         reply.readException();
         // The stub writes 1 for active and 0 otherwise, and any nonzero value is read as true.
         int value = reply.readInt();
         if(value != 0) {
            result = true;
         }
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }
}
