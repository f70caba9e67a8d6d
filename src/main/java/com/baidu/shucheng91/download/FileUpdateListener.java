/*
 * Forwards file-download progress updates from the transfer engine to the callback's onUpdate, and
 * does nothing when no callback is set. Only file downloads register it; data fetches have no
 * update listener.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnProcessUpdateListener;

class FileUpdateListener implements OnProcessUpdateListener {
   final NetDownloader downloader;
   final ResultCallback callback;

   FileUpdateListener(NetDownloader downloader, ResultCallback callback) {
      this.downloader = downloader;
      this.callback = callback;
   }

   @Override
   public void onProcessUpdate(int sessionId, int progress) {
      if(this.callback != null) {
         this.callback.onUpdate(progress);
      }

   }
}
