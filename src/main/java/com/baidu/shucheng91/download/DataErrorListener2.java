package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnProcessErrorListener;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Handles processing errors for an in-memory fetch.
 */
class DataErrorListener2 implements OnProcessErrorListener {
    final HttpDownloader downloader;
    final ResultCallback callback;

    DataErrorListener2(HttpDownloader httpDownloader, ResultCallback resultCallback) {
        this.downloader = httpDownloader;
        this.callback = resultCallback;
    }

    @Override
    public void onProcessError(int sessionId, int currentProcess, Exception e) {
        // A code of 0 is not reported, but finishTransfer still runs. Unlike the file variant, the
        // session is not released here.
        if (currentProcess != 0) {
            if (this.callback != null) {
                this.callback.onError(currentProcess, e);
            }
            Logger.error("sessionId = " + sessionId + ", errorCode = " + currentProcess);
            Logger.logException(e);
        }
        this.downloader.finishTransfer();
    }
}
