/*
 * Bridges an async file download back to downloadFileSync. Progress goes to an optional listener,
 * and completion stores the given status and the redirect-URL message in the ResultMessage. Any
 * error stores -9 in place of the pending -90.
 */
package com.baidu.shucheng91.download;

import com.baidu.shucheng91.common.ResultMessage;

class SyncStringCallback extends ResultCallback<Integer> {
    final HttpDownloader downloader;
    final DownloadProgressListener listener;
    final ResultMessage resultMessage;

    SyncStringCallback(HttpDownloader httpDownloader, DownloadProgressListener downloadProgressListener, ResultMessage resultMessage) {
        this.downloader = httpDownloader;
        this.listener = downloadProgressListener;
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
    public void onComplete(Integer status, String message) {
        // StringCompleteListener passes Integer 0 here, so a successful download leaves status 0
        // and the redirect text as the message.
        this.resultMessage.setStatus(status.intValue());
        this.resultMessage.setMessage(message);
    }

    @Override
    public void onError(int errorCode, Exception e) {
        this.resultMessage.setStatus(-9);
    }
}
