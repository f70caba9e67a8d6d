/*
 * Ends a data fetch. On code 0 it hands the callback the buffer filled by the transfer and the
 * redirect URL text; otherwise it reports the code as an error.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.BufferData;
import com.baidu.netprotocol.netengine.MessageHandler.OnProcessCompleteListener;

class DataCompleteListener implements OnProcessCompleteListener {
   final NetDownloader downloader;
   final ResultCallback callback;
   final BufferData data;
   final StringBuilder builder;

   DataCompleteListener(NetDownloader downloader, ResultCallback callback, BufferData data, StringBuilder builder) {
      this.downloader = downloader;
      this.callback = callback;
      this.data = data;
      this.builder = builder;
   }

   @Override
   public void onProcessComplete(int sessionId, int code) {
      if(this.callback != null) {
         if(code == 0) {
            // The builder is filled by DataRedirectListener, so with no redirect this yields an
            // empty string.
            this.callback.onComplete(this.data, this.builder.toString());
         } else {
            this.callback.onError(code, (Exception)null);
         }
      }

      // Runs after the callback and even when the callback is null, so the transfer is finished
      // and its session removed on every completion.
      this.downloader.finishTransfer();
      SessionManager.removeSession(sessionId);
   }
}
