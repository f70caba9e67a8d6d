/*
 * Forwards a nonzero file-download error to the callback and logs it, then finishes the transfer
 * and removes the session.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnProcessErrorListener;
import com.nd.android.pandareaderlib.util.Logger;

class FileErrorListener implements OnProcessErrorListener {
   final NetDownloader downloader;
   final ResultCallback callback;

   FileErrorListener(NetDownloader downloader, ResultCallback callback) {
      this.downloader = downloader;
      this.callback = callback;
   }

   @Override
   public void onProcessError(int sessionId, int errorCode, Exception exception) {
      // Code 0 skips reporting and logging but still reaches the cleanup below.
      if(errorCode != 0) {
         if(this.callback != null) {
            this.callback.onError(errorCode, exception);
         }

         Logger.debug("sessionId = " + sessionId + ", errorCode = " + errorCode);
         Logger.error(exception);
      }

      // Cleanup does not depend on a callback being present.
      this.downloader.finishTransfer();
      SessionManager.removeSession(sessionId);
   }
}
