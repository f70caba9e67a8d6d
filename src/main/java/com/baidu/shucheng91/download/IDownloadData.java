/*
 * Describes the properties of one download that can be read or written across processes through
 * Binder. These are the URL, save path, file name, request header, cookie, referer, user agent,
 * timeouts, retry count, priority, state, title, progress and message. Every method throws
 * RemoteException, so callers must handle failure of the remote side. DownloadDataStub maps each
 * method to a fixed transaction code.
 */
package com.baidu.shucheng91.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Because this extends IInterface, every implementation must also supply asBinder.
 */
public interface IDownloadData extends IInterface {
    int getConnectTimeout() throws RemoteException;

    String getCookie() throws RemoteException;

    String getFileName() throws RemoteException;

    String getHeader() throws RemoteException;

    String getMessage() throws RemoteException;

    int getPriority() throws RemoteException;

    /**
     * Progress can only be read here; no setProgress is declared.
     */
    int getProgress() throws RemoteException;

    int getRetryCount() throws RemoteException;

    String getReferer() throws RemoteException;

    String getSavePath() throws RemoteException;

    int getSleepTime() throws RemoteException;

    int getState() throws RemoteException;

    String getTitle() throws RemoteException;

    String getUrl() throws RemoteException;

    String getUserAgent() throws RemoteException;

    /**
     * The matching getReadTimeout is not part of this interface, and setExtraInfo is read back by
     * getFileName.
     */
    void setConnectTimeout(int timeout) throws RemoteException;

    void setCookie(String cookie) throws RemoteException;

    void setExtraInfo(String extraInfo) throws RemoteException;

    void setFileName(String fileName) throws RemoteException;

    void setHeader(String header) throws RemoteException;

    void setPriority(int priority) throws RemoteException;

    void setReadTimeout(int readTimeout) throws RemoteException;

    void setReferer(String referer) throws RemoteException;

    void setRetryCount(int retryCount) throws RemoteException;

    void setSavePath(String savePath) throws RemoteException;

    void setSleepTime(int milliSecond) throws RemoteException;

    void setState(int state) throws RemoteException;

    void setTitle(String title) throws RemoteException;

    void setUrl(String url) throws RemoteException;

    void setUserAgent(String userAgent) throws RemoteException;
}
