/*
 * Turns the network engine's connect-phase result for an in-memory data fetch into callback calls.
 * A status of 0 passes the session id to onProgress; any other status is logged and passed to
 * onError with no exception.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnBuildConnectListener;
import com.nd.android.pandareaderlib.util.Logger;

class DataBuildConnectListener2 implements OnBuildConnectListener {
    final HttpDownloader downloader;
    final ResultCallback callback;

    DataBuildConnectListener2(HttpDownloader httpDownloader, ResultCallback resultCallback) {
        this.downloader = httpDownloader;
        this.callback = resultCallback;
    }

    @Override
    public void onBuildConnect(int session_uuid, int connect_status) {
        // When the callback is null, a failed connect is still logged but nothing is reported.
        // Through SyncDataCallback, the session id is what reaches
        // DownloadProgressListener.onProgress.
        if (connect_status == 0) {
            if (this.callback != null) {
                this.callback.onProgress(session_uuid);
            }
        } else {
            Logger.error("sessionId = " + session_uuid + ", connectStatus = " + connect_status);
            if (this.callback != null) {
                this.callback.onError(connect_status, (Exception) null);
            }
        }
    }
}
