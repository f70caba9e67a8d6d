package com.baidu.shucheng91.download;

/**
 * Events of one transfer started by a downloader, delivered on the downloaders' callback thread.
 * A transfer ends with exactly one onComplete or onError (a failed HTTP status gives onError -9).
 *
 * @param <T> the result: the status (0) of a file download, the data of an in-memory one
 */
public abstract class ResultCallback<T> {

    /** The connection is made; the value is the id of the transfer. */
    public void onProgress(int value) {
    }

    /** The server answered with a 2xx status. */
    public void onHttpStatus(int httpStatus) {
    }

    /** Progress of a file download, up to the transfer's maximum point. */
    public void onUpdate(int progress) {
    }

    /**
     * @param url the address the request was redirected to, empty when it was not
     */
    public abstract void onComplete(T result, String url);

    /**
     * Called once in place of onComplete. The code gives the cause, for example -9 for a failed
     * HTTP status.
     */
    public abstract void onError(int code, Exception e);
}
