/*
 * Sorts HTTP status codes for a data fetch into three cases: 2xx goes to onHttpStatus, 4xx and 5xx
 * become error -9, and everything else is only logged.
 */
package com.baidu.shucheng91.download;

import android.content.Context;

import com.nd.android.pandareaderlib.util.Logger;

class DataHttpStatusListener extends DownloadHttpStatusListener {
   final NetDownloader downloader;
   final ResultCallback callback;

   DataHttpStatusListener(NetDownloader downloader, Context context, String url, ResultCallback callback) {
      super(context, url);
      this.downloader = downloader;
      this.callback = callback;
   }

   @Override
   public void onStatusCode(int sessionId, int httpStatus) {
      if(httpStatus >= 200 && httpStatus < 300 && this.callback != null) {
         this.callback.onHttpStatus(httpStatus);
      } else if(httpStatus / 100 != 4 && httpStatus / 100 != 5) {
         Logger.debug("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
      } else if(this.callback != null) {
         this.callback.onError(-9, (Exception)null);
      }

   }
}
