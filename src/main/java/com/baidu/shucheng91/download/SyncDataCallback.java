/*
 * Bridges an async data fetch back to fetchDataSync. Progress events go to an optional listener.
 * Success copies the received bytes into the caller's BufferData and sets status 0, and any error
 * sets status -9. Either outcome replaces the pending -90 that fetchDataSync waits on.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.BufferData;
import com.baidu.shucheng91.common.ResultMessage;

class SyncDataCallback extends ResultCallback<BufferData> {
    final HttpDownloader downloader;
    final DownloadProgressListener listener;
    final BufferData bufferData;
    final ResultMessage resultMessage;

    SyncDataCallback(HttpDownloader httpDownloader, DownloadProgressListener downloadProgressListener, BufferData bufferData, ResultMessage resultMessage) {
        this.downloader = httpDownloader;
        this.listener = downloadProgressListener;
        this.bufferData = bufferData;
        this.resultMessage = resultMessage;
    }

    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);
        if (this.listener != null) {
            this.listener.onProgress(progress);
        }
    }

    @Override
    public void onComplete(BufferData bufferData, String message) {
        // The message argument, which carries the redirect URLs, is not kept.
        this.bufferData.setByteBuffer(bufferData.getByteBuffer());
        this.resultMessage.setStatus(0);
    }

    @Override
    public void onError(int errorCode, Exception e) {
        // The engine's error code and exception are dropped, so callers only ever see -9.
        this.resultMessage.setStatus(-9);
    }
}
