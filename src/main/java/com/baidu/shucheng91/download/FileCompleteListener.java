/*
 * Ends a file download. On code 0 it reports completion with status 0 and the redirect text;
 * otherwise it reports the code as an error.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnProcessCompleteListener;

class FileCompleteListener implements OnProcessCompleteListener {
   final NetDownloader downloader;
   final ResultCallback callback;
   final StringBuilder builder;

   FileCompleteListener(NetDownloader downloader, ResultCallback callback, StringBuilder builder) {
      this.downloader = downloader;
      this.callback = callback;
      this.builder = builder;
   }

   @Override
   public void onProcessComplete(int sessionId, int code) {
      if(this.callback != null) {
         if(code == 0) {
            // The bytes are written to the file during the transfer, so only status 0 and the URL
            // text are passed. The URL text is empty if no redirect occurred.
            this.callback.onComplete(Integer.valueOf(0), this.builder.toString());
         } else {
            this.callback.onError(code, (Exception)null);
         }
      }

      // Runs on every completion, whether or not a callback is set.
      this.downloader.finishTransfer();
      SessionManager.removeSession(sessionId);
   }
}
