/*
 * Ends an in-memory data fetch when the engine reports completion. A result code of 0 hands the
 * engine-filled buffer and the collected redirect URLs to onComplete, and any other code goes to
 * onError.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.BufferData;
import com.baidu.netprotocol.netengine.MessageHandler.OnProcessCompleteListener;

class DataCompleteListener2 implements OnProcessCompleteListener {
    final HttpDownloader downloader;
    final ResultCallback callback;
    final BufferData bufferData;
    /**
     * This is the same builder that DataRedirectListener2 appends each redirect target to, so the
     * URLs arrive here concatenated with no separator.
     */
    final StringBuilder redirectUrls;

    DataCompleteListener2(HttpDownloader httpDownloader, ResultCallback resultCallback, BufferData bufferData, StringBuilder stringBuilder) {
        this.downloader = httpDownloader;
        this.callback = resultCallback;
        this.bufferData = bufferData;
        this.redirectUrls = stringBuilder;
    }

    @Override
    public void onProcessComplete(int sessionId, int resultCode) {
        if (this.callback != null) {
            if (resultCode == 0) {
                this.callback.onComplete(this.bufferData, this.redirectUrls.toString());
            } else {
                this.callback.onError(resultCode, null);
            }
        }
        // This cleanup runs after the callback whatever the result code, and also when no callback
        // was given.
        this.downloader.finishTransfer();
        SessionManager.removeSession(sessionId);
    }
}
