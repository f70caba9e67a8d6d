package com.baidu.shucheng91.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The download events a screen receives from the download service (the service side of
 * DownloadListener2). A subclass handles them under these names: onRefresh when the service is
 * connected, onProgress for the progress (in tenths of a percent), onSpeed for the speed, onWaiting
 * when the service reports the task cancelled; the others keep the listener's names.
 */
public abstract class DownloadClientStub extends Binder implements DownloadListener2 {
    /**
     * The proxy writes this token and onTransact enforces it, so both processes must use the same
     * string.
     */
    private static final String DESCRIPTOR = "com.baidu.shucheng91.download.DownloadListener";

    public DownloadClientStub() {
        // Lets queryLocalInterface return this object, so asInterface gives callers in this
        // process the listener itself, not a proxy.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Null for a null binder, the listener itself in this process, else a proxy that sends the
     * events to it.
     */
    public static DownloadListener2 asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof DownloadListener2) {
            return (DownloadListener2) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract void onRefresh();

    public abstract void onProgress(int type, String id, int progress);

    public abstract void onSpeed(int type, String id, long perSecondKB);

    public abstract void onWaiting(int type, String id);

    @Override
    public final void onConnected() {
        onRefresh();
    }

    @Override
    public final void onProgressByInt(int type, String id, int progress) {
        onProgress(type, id, progress);
    }

    @Override
    public final void onProgressByLong(int type, String id, long progress) {
        onSpeed(type, id, progress);
    }

    @Override
    public final void onCancelled(int type, String id) {
        onWaiting(type, id);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Answers the standard request for the interface name with the descriptor.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes outside 1..9 are left to Binder's default handling.
        if (code < 1 || code > 9) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        // Code 1 carries no data; every other code starts with type (int) then id (string), as
        // Proxy.send writes them.
        if (code == 1) {
            onConnected();
        } else {
            int type = data.readInt();
            String id = data.readString();
            switch (code) {
            case 2:
                onStarted(type, id);
                break;
            case 3:
                onPaused(type, id);
                break;
            case 4:
                onCancelled(type, id);
                break;
            case 5:
                onCompleted(type, id);
                break;
            case 6:
                onFailed(type, id);
                break;
            case 7:
                onProgressByInt(type, id, data.readInt());
                break;
            case 8:
                onProgressByLong(type, id, data.readLong());
                break;
            // Only code 9 reaches here: two longs, current then total.
            default:
                onProgressByBytes(type, id, data.readLong(), data.readLong());
                break;
            }
        }
        // Lets the caller's readException return normally.
        reply.writeNoException();
        return true;
    }

    /** Sends the events, with the codes onTransact reads, to a listener in another process. */
    private static class Proxy implements DownloadListener2 {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private void send(int code, int type, String id, long... values) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // Code 1 sends only the interface token; its type and id arguments are ignored.
                if (code != 1) {
                    data.writeInt(type);
                    data.writeString(id);
                }
                for (int i = 0; i < values.length; i++) {
                    // Code 7 is read as an int, so its value is narrowed back; it was widened from
                    // an int, so nothing is lost. All other codes send longs.
                    if (code == 7) {
                        data.writeInt((int) values[i]);
                    } else {
                        data.writeLong(values[i]);
                    }
                }
                // Flag 0 makes the call synchronous: it waits for the remote onTransact, and
                // readException rethrows what the other side reported.
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels are recycled even when transact throws.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void onConnected() throws RemoteException {
            send(1, 0, null);
        }

        @Override
        public void onStarted(int type, String id) throws RemoteException {
            send(2, type, id);
        }

        @Override
        public void onPaused(int type, String id) throws RemoteException {
            send(3, type, id);
        }

        @Override
        public void onCancelled(int type, String id) throws RemoteException {
            send(4, type, id);
        }

        @Override
        public void onCompleted(int type, String id) throws RemoteException {
            send(5, type, id);
        }

        @Override
        public void onFailed(int type, String id) throws RemoteException {
            send(6, type, id);
        }

        @Override
        public void onProgressByInt(int type, String id, int progress) throws RemoteException {
            send(7, type, id, progress);
        }

        @Override
        public void onProgressByLong(int type, String id, long progress) throws RemoteException {
            send(8, type, id, progress);
        }

        @Override
        public void onProgressByBytes(int type, String id, long current, long total) throws RemoteException {
            send(9, type, id, current, total);
        }
    }
}
