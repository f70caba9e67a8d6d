/*
 * Classifies HTTP statuses for a file download: 2xx is passed to onHttpStatus, 4xx and 5xx become
 * error -9, and others such as 3xx are only logged.
 */
package com.baidu.shucheng91.download;

import android.content.Context;

import com.nd.android.pandareaderlib.util.Logger;

class FileHttpStatusListener extends DownloadHttpStatusListener {
   final NetDownloader downloader;
   final ResultCallback callback;

   FileHttpStatusListener(NetDownloader downloader, Context context, String url, ResultCallback callback) {
      super(context, url);
      this.downloader = downloader;
      this.callback = callback;
   }

   @Override
   public void onStatusCode(int sessionId, int httpStatus) {
      // Every status is logged once here, and logged again if it falls into the middle branch.
      Logger.debug("sessionId=" + sessionId + ",httpStatus=" + httpStatus);
      if(httpStatus >= 200 && httpStatus < 300 && this.callback != null) {
         this.callback.onHttpStatus(httpStatus);
      } else if(httpStatus / 100 != 4 && httpStatus / 100 != 5) {
         Logger.debug("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
      } else if(this.callback != null) {
         this.callback.onError(-9, (Exception)null);
      }

   }
}
