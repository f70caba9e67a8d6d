/*
 * Handles engine errors during a file download. A nonzero code goes to onError with the exception
 * and is logged with the session id. The transfer is then finished and the session removed. An
 * error event with code 0 is dropped, leaving transfer and session untouched.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnProcessErrorListener;
import com.nd.android.pandareaderlib.util.Logger;

class StringErrorListener implements OnProcessErrorListener {
    final HttpDownloader downloader;
    final ResultCallback callback;

    StringErrorListener(HttpDownloader httpDownloader, ResultCallback resultCallback) {
        this.downloader = httpDownloader;
        this.callback = resultCallback;
    }

    @Override
    public void onProcessError(int sessionId, int currentProcess, Exception e) {
        if (currentProcess != 0) {
            if (this.callback != null) {
                this.callback.onError(currentProcess, e);
            }
            Logger.error("sessionId = " + sessionId + ", errorCode = " + currentProcess);
            Logger.logException(e);
            this.downloader.finishTransfer();
            SessionManager.removeSession(sessionId);
        }
    }
}
