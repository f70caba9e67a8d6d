/*
 * Reports whether the connection for a file download was established. Status 0 goes to onProgress
 * and any other value to onError, and a null callback silences both.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnBuildConnectListener;
import com.nd.android.pandareaderlib.util.Logger;

class FileBuildConnectListener implements OnBuildConnectListener {
   final NetDownloader downloader;
   final ResultCallback callback;

   FileBuildConnectListener(NetDownloader downloader, ResultCallback callback) {
      this.downloader = downloader;
      this.callback = callback;
   }

   @Override
   public void onBuildConnect(int sessionId, int connectStatus) {
      if(connectStatus == 0) {
         if(this.callback != null) {
            // The session id is passed as the progress value.
            this.callback.onProgress(sessionId);
         }
      } else {
         Logger.debug("sessionId = " + sessionId + ", connectStatus = " + connectStatus);
         if(this.callback != null) {
            // The nonzero connect status is reused as the error code, with no exception attached.
            this.callback.onError(connectStatus, (Exception)null);
         }
      }

   }
}
