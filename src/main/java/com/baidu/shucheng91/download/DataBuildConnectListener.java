/*
 * Reports the connect outcome of a data fetch to a ResultCallback. Status 0 counts as success and
 * any other value as an error, and both paths skip the callback when it is null.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnBuildConnectListener;
import com.nd.android.pandareaderlib.util.Logger;

class DataBuildConnectListener implements OnBuildConnectListener {
   final NetDownloader downloader;
   final ResultCallback callback;

   DataBuildConnectListener(NetDownloader downloader, ResultCallback callback) {
      this.downloader = downloader;
      this.callback = callback;
   }

   @Override
   public void onBuildConnect(int sessionId, int connectStatus) {
      if(connectStatus == 0) {
         if(this.callback != null) {
            // The session id, not a percentage, is what goes to onProgress here.
            this.callback.onProgress(sessionId);
         }
      } else {
         Logger.debug("sessionId = " + sessionId + ", connectStatus = " + connectStatus);
         if(this.callback != null) {
            // The nonzero connect status itself becomes the error code, with no exception
            // attached.
            this.callback.onError(connectStatus, (Exception)null);
         }
      }

   }
}
