package com.baidu.shucheng91.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client side of IDownloadData for a download in another process: each call is sent with the
 * transaction code that DownloadDataStub gives its method.
 */
class DownloadDataProxy implements IDownloadData {
    /**
     * Written first in every request; the receiving side checks it and rejects a call whose token
     * differs.
     */
    private static final String DESCRIPTOR = "com.baidu.shucheng91.download.IDownloadData";

    private final IBinder remote;

    DownloadDataProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Every request parcel starts with the interface token, and the arguments come after it.
     */
    private Parcel begin() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /** Sends data with code and returns the reply, which the caller recycles. */
    private Parcel send(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes the call synchronous: it blocks until the other process answers.
            remote.transact(code, data, reply, 0);
            // Rethrows here an exception that the other side wrote into the reply.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            // On failure the reply is recycled here, since the caller never gets it.
            reply.recycle();
            throw e;
        } finally {
            // data is recycled on every path, so callers must not touch it after send.
            data.recycle();
        }
    }

    private int getInt(int code) throws RemoteException {
        Parcel reply = send(code, begin());
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private String getString(int code) throws RemoteException {
        Parcel reply = send(code, begin());
        try {
            // May be null when the other side wrote a null string.
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    private void setInt(int code, int value) throws RemoteException {
        Parcel data = begin();
        data.writeInt(value);
        // A setter's reply holds only the exception slot, so it is recycled at once.
        send(code, data).recycle();
    }

    private void setString(int code, String value) throws RemoteException {
        Parcel data = begin();
        data.writeString(value);
        send(code, data).recycle();
    }

    /**
     * Codes run 1 to 30 and must match DownloadDataStub's. They are not paired by field:
     * getFileName is 5 and setFileName is 16.
     */
    @Override
    public int getSleepTime() throws RemoteException {
        return getInt(1);
    }

    @Override
    public void setSleepTime(int milliSecond) throws RemoteException {
        setInt(2, milliSecond);
    }

    @Override
    public int getConnectTimeout() throws RemoteException {
        return getInt(3);
    }

    @Override
    public void setConnectTimeout(int timeout) throws RemoteException {
        setInt(4, timeout);
    }

    @Override
    public String getFileName() throws RemoteException {
        return getString(5);
    }

    @Override
    public void setExtraInfo(String extraInfo) throws RemoteException {
        setString(6, extraInfo);
    }

    @Override
    public int getRetryCount() throws RemoteException {
        return getInt(7);
    }

    @Override
    public void setReadTimeout(int readTimeout) throws RemoteException {
        setInt(8, readTimeout);
    }

    @Override
    public String getSavePath() throws RemoteException {
        return getString(9);
    }

    @Override
    public void setUserAgent(String userAgent) throws RemoteException {
        setString(10, userAgent);
    }

    @Override
    public String getCookie() throws RemoteException {
        return getString(11);
    }

    @Override
    public void setReferer(String referer) throws RemoteException {
        setString(12, referer);
    }

    @Override
    public int getState() throws RemoteException {
        return getInt(13);
    }

    @Override
    public void setRetryCount(int retryCount) throws RemoteException {
        setInt(14, retryCount);
    }

    @Override
    public String getTitle() throws RemoteException {
        return getString(15);
    }

    @Override
    public void setFileName(String fileName) throws RemoteException {
        setString(16, fileName);
    }

    @Override
    public String getMessage() throws RemoteException {
        return getString(17);
    }

    @Override
    public void setUrl(String url) throws RemoteException {
        setString(18, url);
    }

    @Override
    public int getProgress() throws RemoteException {
        return getInt(19);
    }

    @Override
    public void setState(int state) throws RemoteException {
        setInt(20, state);
    }

    @Override
    public String getUrl() throws RemoteException {
        return getString(21);
    }

    @Override
    public void setSavePath(String savePath) throws RemoteException {
        setString(22, savePath);
    }

    @Override
    public String getHeader() throws RemoteException {
        return getString(23);
    }

    @Override
    public void setCookie(String cookie) throws RemoteException {
        setString(24, cookie);
    }

    @Override
    public String getReferer() throws RemoteException {
        return getString(25);
    }

    @Override
    public void setTitle(String title) throws RemoteException {
        setString(26, title);
    }

    @Override
    public String getUserAgent() throws RemoteException {
        return getString(27);
    }

    @Override
    public void setHeader(String header) throws RemoteException {
        setString(28, header);
    }

    @Override
    public int getPriority() throws RemoteException {
        return getInt(29);
    }

    @Override
    public void setPriority(int priority) throws RemoteException {
        setInt(30, priority);
    }
}
