/*
 * Server side of a Binder interface that lets another process read and write a download's
 * properties. asInterface returns the local object when the binder lives in this process and
 * otherwise wraps it in DownloadDataProxy. onTransact decodes each incoming call by its
 * transaction code, checks the interface token, and calls the matching abstract getter or setter.
 * It then writes a no-exception header followed by any return value. The codes and the argument
 * order form the wire contract with the calling side, so renumbering a case breaks existing
 * callers.
 */
package com.baidu.shucheng91.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The class declares none of the IDownloadData methods or asBinder, so a concrete subclass must
 * supply all of them and holds the actual values.
 */
public abstract class DownloadDataStub extends Binder implements IDownloadData {
    /**
     * A null binder gives null. queryLocalInterface returns an object only when this binder was
     * created in the same process under this descriptor; in that case calls go direct with no
     * parceling.
     */
    public static IDownloadData asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.baidu.shucheng91.download.IDownloadData");
        // The instanceof check means a local object registered under this descriptor that is not
        // an IDownloadData gets a proxy instead of failing on the cast.
        if (iin == null || !(iin instanceof IDownloadData)) {
            return new DownloadDataProxy(obj);
        }
        return (IDownloadData) iin;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Odd codes are getters and even codes are setters, but after code 4 a getter is rarely
        // next to its own setter. For example, 7 is getRetryCount, 8 is setReadTimeout, and
        // setRetryCount is 14. Look up each code rather than assuming neighbours match.
        switch (code) {
            case 1:
                // enforceInterface throws SecurityException when the parcel does not begin with
                // this descriptor token, so a mismatched caller is rejected before any method
                // runs.
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                int _result = getSleepTime();
                // The no-exception header must precede the result, because the reading side checks
                // the header first and only then reads the value.
                reply.writeNoException();
                // writeInt and writeString pair with readInt and readString on the calling side. A
                // null String is written and read back as null.
                reply.writeInt(_result);
                return true;
            case 2:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                // A setter reads its single argument from the request parcel and replies with the
                // header only.
                setSleepTime(data.readInt());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                int _result2 = getConnectTimeout();
                reply.writeNoException();
                reply.writeInt(_result2);
                return true;
            case 4:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setConnectTimeout(data.readInt());
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                String _result3 = getFileName();
                reply.writeNoException();
                reply.writeString(_result3);
                return true;
            case 6:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setExtraInfo(data.readString());
                reply.writeNoException();
                return true;
            case 7:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                int _result4 = getRetryCount();
                reply.writeNoException();
                reply.writeInt(_result4);
                return true;
            case 8:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setReadTimeout(data.readInt());
                reply.writeNoException();
                return true;
            case 9:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                String _result5 = getSavePath();
                reply.writeNoException();
                reply.writeString(_result5);
                return true;
            case 10:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setUserAgent(data.readString());
                reply.writeNoException();
                return true;
            case 11:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                String _result6 = getCookie();
                reply.writeNoException();
                reply.writeString(_result6);
                return true;
            case 12:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setReferer(data.readString());
                reply.writeNoException();
                return true;
            case 13:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                int _result7 = getState();
                reply.writeNoException();
                reply.writeInt(_result7);
                return true;
            case 14:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setRetryCount(data.readInt());
                reply.writeNoException();
                return true;
            case 15:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                String _result8 = getTitle();
                reply.writeNoException();
                reply.writeString(_result8);
                return true;
            case 16:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setFileName(data.readString());
                reply.writeNoException();
                return true;
            case 17:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                // getMessage and getProgress are read-only over this interface, since no code maps
                // to a matching setter.
                String _result9 = getMessage();
                reply.writeNoException();
                reply.writeString(_result9);
                return true;
            case 18:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setUrl(data.readString());
                reply.writeNoException();
                return true;
            case 19:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                int _result10 = getProgress();
                reply.writeNoException();
                reply.writeInt(_result10);
                return true;
            case 20:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setState(data.readInt());
                reply.writeNoException();
                return true;
            case 21:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                String _result11 = getUrl();
                reply.writeNoException();
                reply.writeString(_result11);
                return true;
            case 22:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setSavePath(data.readString());
                reply.writeNoException();
                return true;
            case 23:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                String _result12 = getHeader();
                reply.writeNoException();
                reply.writeString(_result12);
                return true;
            case 24:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setCookie(data.readString());
                reply.writeNoException();
                return true;
            case 25:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                String _result13 = getReferer();
                reply.writeNoException();
                reply.writeString(_result13);
                return true;
            case 26:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setTitle(data.readString());
                reply.writeNoException();
                return true;
            case 27:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                String _result14 = getUserAgent();
                reply.writeNoException();
                reply.writeString(_result14);
                return true;
            case 28:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setHeader(data.readString());
                reply.writeNoException();
                return true;
            case 29:
                // Codes 29 and 30 are the only adjacent pair after code 4 that read and write the
                // same property.
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                int _result15 = getPriority();
                reply.writeNoException();
                reply.writeInt(_result15);
                return true;
            case 30:
                data.enforceInterface("com.baidu.shucheng91.download.IDownloadData");
                setPriority(data.readInt());
                reply.writeNoException();
                return true;
            // No interface token is checked and no exception header is written for this code; the
            // reply holds only the descriptor string.
            case 1598968902:
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                reply.writeString("com.baidu.shucheng91.download.IDownloadData");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
