package com.baidu.shucheng91.download;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.baidu.netprotocol.netengine.CNetHttpTransfer;
import com.baidu.shucheng91.common.ResultMessage;

import java.util.Map;

/**
 * What the GET and POST downloaders share: the request's post data and headers, the timeouts, and
 * the looper of one background thread that receives the events of every transfer, so that a
 * blocking call can wait on its own thread for the callback to set the result.
 */
public abstract class BaseDownloader extends DownloadManager {

    /**
     * One thread for all downloaders, started on first use and never quit.
     */
    private static Looper callbackLooper;

    private byte[] postData;
    private Map<String, ?> headers;
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private long sleepTime = 0L;
    private int state;

    protected BaseDownloader(Context context) {
    }

    /** The body of a POST request; without it the request is a GET. */
    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    public void setHeaders(Map<String, ?> headers) {
        this.headers = headers;
    }

    protected byte[] getPostData() {
        return postData;
    }

    protected Map<String, ?> getRequestHeaders() {
        return headers;
    }

    protected int getConnectTimeout() {
        return connectTimeout;
    }

    protected int getReadTimeout() {
        return readTimeout;
    }

    protected long getSleepTime() {
        return sleepTime;
    }

    protected void setState(int state) {
        this.state = state;
    }

    /**
     * Synchronized so two first calls cannot start two threads.
     */
    protected static synchronized Looper getCallbackLooper() {
        if (callbackLooper == null) {
            HandlerThread thread = new HandlerThread("download_callback");
            thread.start();
            callbackLooper = thread.getLooper();
        }
        return callbackLooper;
    }

    /**
     * Run after every finished or failed transfer, so that the next one starts without a pause.
     */
    final void finishTransfer() {
        // Clears both this downloader's value and the one held by the shared transfer.
        sleepTime = 0L;
        CNetHttpTransfer.getInstance().setSleepTime(0L);
    }

    /**
     * Blocks until a callback changes the status of result away from pending.
     */
    protected void waitForResult(ResultMessage result, int pending) {
        // Polls every 20 ms with no time limit. The waiting thread must not be the callback
        // looper's own thread, or the status never changes.
        while (result.getStatus() == pending) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and returns while the status may still be pending, so
                // callers have to check it.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
