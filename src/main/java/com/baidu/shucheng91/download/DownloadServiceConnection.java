package com.baidu.shucheng91.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.android.pandareaderlib.util.Logger;

/**
 * Holds the service interface once bound. Subclasses override onServiceReady (or onConnected, which
 * it calls) to act as soon as the service becomes available.
 */
public class DownloadServiceConnection implements ServiceConnection {
   private DownloadServiceInterface service;

   public void onServiceReady() {
      this.onConnected();
   }

   public void onConnected() {
   }

   public final DownloadServiceInterface getService() {
      return this.service;
   }

   @Override
   public void onServiceConnected(ComponentName name, IBinder binder) {
      Logger.trace();
      // The service is assigned before onServiceReady runs, so getService is usable inside the
      // hook. Disconnection does not clear it.
      this.service = DownloadServiceStub.asInterface(binder);
      this.onServiceReady();
   }

   @Override
   public void onServiceDisconnected(ComponentName name) {
      Logger.trace();
   }
}
