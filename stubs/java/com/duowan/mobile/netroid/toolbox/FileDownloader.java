/*
 * Part of the stand-in for the Netroid HTTP library (com.duowan.mobile.netroid), which can't be
 * had: a small working replacement over HttpURLConnection that keeps the names its users import.
 */
package com.duowan.mobile.netroid.toolbox;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.FileDownloadRequest;

/** Queues file downloads, each tried again up to the given number of times when it fails. */
public class FileDownloader {

    private final RequestQueue requestQueue;
    private final int maxRetryNumber;

    public FileDownloader(RequestQueue requestQueue, int maxRetryNumber) {
        this.requestQueue = requestQueue;
        this.maxRetryNumber = maxRetryNumber;
    }

    /** Makes the request for one download; subclasses may use their own kind. */
    public FileDownloadRequest buildRequest(String storeFilePath, String url) {
        return new FileDownloadRequest(storeFilePath, url);
    }

    public FileDownloadRequest add(String storeFilePath, String url, Listener<Void> listener) {
        FileDownloadRequest request = buildRequest(storeFilePath, url);
        request.setListener(listener);
        request.setRetryCount(maxRetryNumber);
        requestQueue.add(request);
        return request;
    }
}
