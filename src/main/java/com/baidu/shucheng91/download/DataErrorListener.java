/*
 * Handles a transfer error for a data fetch by forwarding it to the callback and logging it, then
 * ending the transfer.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnProcessErrorListener;
import com.nd.android.pandareaderlib.util.Logger;

class DataErrorListener implements OnProcessErrorListener {
   final NetDownloader downloader;
   final ResultCallback callback;

   DataErrorListener(NetDownloader downloader, ResultCallback callback) {
      this.downloader = downloader;
      this.callback = callback;
   }

   @Override
   public void onProcessError(int sessionId, int errorCode, Exception exception) {
      // An errorCode of 0 is neither reported nor logged, yet the transfer is still finished
      // below.
      if(errorCode != 0) {
         if(this.callback != null) {
            this.callback.onError(errorCode, exception);
         }

         Logger.debug("sessionId = " + sessionId + ", errorCode = " + errorCode);
         Logger.error(exception);
      }

      // Like the complete listener, it finishes the transfer and drops the session whether or not
      // a callback exists.
      this.downloader.finishTransfer();
      SessionManager.removeSession(sessionId);
   }
}
