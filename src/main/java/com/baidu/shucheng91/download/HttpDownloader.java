/*
 * Performs HTTP requests through the shared CNetHttpTransfer engine, either saving the response to
 * a file or collecting its bytes in memory. Each async method checks the URL, builds a
 * MessageHandler on the callback looper and wires one listener per engine event. It then applies
 * timeouts and starts the request, so results reach the caller only through those listeners. The
 * sync methods wrap the async ones with a callback that writes into a ResultMessage preset to -90,
 * then call waitForResult with -90 before returning. openStream is fetchDataSync with the bytes
 * wrapped in a stream.
 */
package com.baidu.shucheng91.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netprotocol.netengine.BufferData;
import com.baidu.netprotocol.netengine.CNetHttpTransfer;
import com.baidu.netprotocol.netengine.MessageHandler;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class HttpDownloader extends BaseDownloader {
    private Context context;

    protected HttpDownloader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public ResultMessage downloadFile(String url, String path, int taskType) {
        return downloadFile(url, path, false, taskType);
    }

    @Override
    public ResultMessage downloadFile(String url, String path, boolean isCreate, int taskType) {
        return downloadFileSync(url, path, isCreate, taskType, null);
    }

    public ResultMessage downloadFileSync(String url, String path, boolean append, int taskType, DownloadProgressListener listener) {
        // -90 marks the result as pending. SyncStringCallback overwrites it with the completion
        // status, which is 0 from StringCompleteListener, or with -9 on any error.
        ResultMessage resultMessage = new ResultMessage(-90);
        downloadFileAsync(url, path, append, new SyncStringCallback(this, listener, resultMessage), taskType);
        waitForResult(resultMessage, -90);
        return resultMessage;
    }

    @Override
    public void downloadFileAsync(String url, String path, ResultCallback<Integer> callback, int taskType) {
        downloadFileAsync(url, path, false, callback, taskType);
    }

    @Override
    public void downloadFileAsync(String url, String path, boolean append, ResultCallback<Integer> callback, int taskType) {
        // StringRedirectListener appends each redirect target to this builder, and
        // StringCompleteListener hands the collected text to onComplete.
        StringBuilder redirectUrls = new StringBuilder();

        // Both null and empty URLs are rejected here, before any listener is built or engine
        // setting changed.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        UrlParams.checkBookId(url);

        // The engine receives the decoded and resolved path, not the argument as passed.
        final String filePath = StoragePaths.resolvePath(AppUtils.decodeValue(path));
        MessageHandler messageHandler = new MessageHandler(getCallbackLooper());
        messageHandler.setOnBuildConnectListener(new StringBuildConnectListener(this, callback));
        messageHandler.setOnHTTPStatusListener(new StringHttpStatusListener(this, this.context, url, callback));
        messageHandler.setOnReDirectListener(new StringRedirectListener(this, redirectUrls));
        messageHandler.setOnProcessCompleteListener(new StringCompleteListener(this, callback, redirectUrls));
        messageHandler.setOnProcessErrorListener(new StringErrorListener(this, callback));
        messageHandler.setOnProcessUpdateListener(new StringUpdateListener(this));

        // The engine is reached through getInstance, so these settings are applied to the shared
        // instance just before each request rather than passed with it.
        CNetHttpTransfer.getInstance().setSleepTime(getSleepTime());
        CNetHttpTransfer.getInstance().setConnectTimeout(getConnectTimeout());
        // A positive taskType is used directly as the read timeout; zero or a negative value falls
        // back to getReadTimeout. For example, taskType 5000 sets 5000, while taskType 0 uses the
        // configured value.
        CNetHttpTransfer.getInstance().setReadTimeout(taskType <= 0 ? getReadTimeout() : taskType);
        CNetHttpTransfer.getInstance().netPostGetFile(url, getPostData(), filePath, getRequestHeaders(), messageHandler, this.context);
    }

    @Override
    public byte[] fetchData(String url, int taskType) {
        return fetchDataSync(url, taskType, null);
    }

    public byte[] fetchDataSync(String url, int taskType, DownloadProgressListener listener) {
        BufferData bufferData = new BufferData();
        ResultMessage resultMessage = new ResultMessage(-90);
        // SyncDataCallback copies the bytes into this outer bufferData. The buffer the engine
        // fills is a separate object created inside fetchDataAsync.
        fetchDataAsync(url, new SyncDataCallback(this, listener, bufferData, resultMessage), taskType);
        waitForResult(resultMessage, -90);
        // On error only the status changes, so the returned bytes are whatever this untouched
        // BufferData holds.
        return bufferData.getByteBuffer();
    }

    public void fetchDataAsync(String url, ResultCallback<BufferData> callback, int taskType) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }
        Logger.info("url: " + url);
        UrlParams.checkBookId(url);
        // This buffer is given to the engine, which fills it, and to DataCompleteListener2, which
        // passes it to onComplete.
        BufferData bufferData = new BufferData();
        StringBuilder strBuilder = new StringBuilder();
        MessageHandler messageHandler = new MessageHandler(getCallbackLooper());
        messageHandler.setOnBuildConnectListener(new DataBuildConnectListener2(this, callback));
        messageHandler.setOnHTTPStatusListener(new DataHttpStatusListener2(this, this.context, url, callback));
        messageHandler.setOnReDirectListener(new DataRedirectListener2(this, strBuilder));
        messageHandler.setOnProcessCompleteListener(new DataCompleteListener2(this, callback, bufferData, strBuilder));
        messageHandler.setOnProcessErrorListener(new DataErrorListener2(this, callback));
        messageHandler.setOnProcessUpdateListener(new DataUpdateListener(this));

        CNetHttpTransfer.getInstance().setSleepTime(getSleepTime());
        CNetHttpTransfer.getInstance().setConnectTimeout(getConnectTimeout());
        CNetHttpTransfer.getInstance().setReadTimeout(taskType <= 0 ? getReadTimeout() : taskType);
        CNetHttpTransfer.getInstance().netPostGetData(url, getPostData(), bufferData, getRequestHeaders(), messageHandler, this.context);
    }

    @Override
    public InputStream openStream(String url, int taskType) {
        return openStream(url, taskType, null);
    }

    public InputStream openStream(String url, int taskType, DownloadProgressListener listener) {
        byte[] bufferData = fetchDataSync(url, taskType, listener);
        // A null byte array yields a null stream rather than an empty one.
        return bufferData != null ? new BufferedInputStream(new ByteArrayInputStream(bufferData)) : null;
    }
}
