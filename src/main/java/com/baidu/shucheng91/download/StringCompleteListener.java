/*
 * Ends a file download when the engine reports completion. Code 0 calls onComplete with Integer 0
 * and the concatenated redirect URLs, and any other code calls onError. Afterwards the transfer is
 * finished and the session removed, whether or not a callback exists.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnProcessCompleteListener;
import com.nd.android.pandareaderlib.util.Logger;

class StringCompleteListener implements OnProcessCompleteListener {
    final HttpDownloader downloader;
    final ResultCallback callback;
    final StringBuilder redirectUrls;

    StringCompleteListener(HttpDownloader httpDownloader, ResultCallback resultCallback, StringBuilder stringBuilder) {
        this.downloader = httpDownloader;
        this.callback = resultCallback;
        this.redirectUrls = stringBuilder;
    }

    @Override
    public void onProcessComplete(int sessionId, int resultCode) {
        // This is logged at error level on every completion, including success with code 0.
        Logger.error("sessionId = " + sessionId + ", errorCode = " + resultCode);
        if (this.callback != null) {
            if (resultCode == 0) {
                this.callback.onComplete(Integer.valueOf(0), this.redirectUrls.toString());
            } else {
                this.callback.onError(resultCode, null);
            }
        }
        this.downloader.finishTransfer();
        SessionManager.removeSession(sessionId);
    }
}
