/*
 * Service side of the binder protocol. A subclass supplies the DownloadServiceInterface methods,
 * and onTransact decodes each numbered transaction from the Parcel and calls the matching method.
 * asInterface gives callers the object itself when it lives in the same process, and a
 * DownloadServiceProxy otherwise.
 */
package com.baidu.shucheng91.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadServiceStub extends Binder implements DownloadServiceInterface {
   public DownloadServiceStub() {
      // Registers this object under the descriptor so that queryLocalInterface in asInterface
      // finds it for in-process callers.
      this.attachInterface(this, "com.baidu.shucheng91.download.DownloadService");
   }

   public static DownloadServiceInterface asInterface(IBinder binder) {
      if(binder == null) {
         return null;
      } else {
         IInterface localInterface = binder.queryLocalInterface("com.baidu.shucheng91.download.DownloadService");
         // If the local interface is missing or is not a DownloadServiceInterface, the binder is
         // treated as remote and wrapped in a proxy.
         return (DownloadServiceInterface)(localInterface != null && localInterface instanceof DownloadServiceInterface?(DownloadServiceInterface)localInterface:new DownloadServiceProxy(binder));
      }
   }

   @Override
   public IBinder asBinder() {
      return this;
   }

   @Override
   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
      case 1:
         // Rejects a parcel whose token does not match before any argument is read.
         data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
         this.setCallback(DownloadClientStub.asInterface(data.readStrongBinder()));
         // Written after the call returns; if the method throws, this line is skipped.
         reply.writeNoException();
         return true;
      case 2:
         data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
         this.removeTask(data.readInt(), data.readString());
         reply.writeNoException();
         return true;
      case 3:
         data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
         this.cancelTask(data.readInt(), data.readString());
         reply.writeNoException();
         return true;
      case 4:
         data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
         this.startTask(data.readInt(), data.readString(), data.readString(), data.readString());
         reply.writeNoException();
         return true;
      case 5:
         data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
         this.notifyWaitTask(data.readInt(), data.readString());
         reply.writeNoException();
         return true;
      case 6:
         data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
         this.addTask(DownloadDataStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case 7:
         data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
         boolean active = this.isTaskActive(data.readString());
         reply.writeNoException();
         // The boolean goes over as 1 or 0, matching the proxy's readInt.
         reply.writeInt(active?1:0);
         return true;
      // Binder's interface query code is answered with the descriptor, without a token check.
      case 1598968902:
         reply.writeString("com.baidu.shucheng91.download.DownloadService");
         return true;
      default:
         // Unknown codes fall back to Binder's default handling.
         return super.onTransact(code, data, reply, flags);
      }
   }
}
