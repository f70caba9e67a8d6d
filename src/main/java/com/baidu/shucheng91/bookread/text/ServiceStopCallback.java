/*
 * Client callback for the split service. Progress reports are ignored. On completion it unbinds
 * splitServiceConnection, cancels the service and clears ttsService.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * 用于接收TextViewerActivity内服务停止回调的监听器类。
 */
class ServiceStopCallback implements SplitClient {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定实例的服务停止回调监听器对象。
     * @param activity
     *            TextViewerActivity实例。
     */
    ServiceStopCallback(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    public IBinder asBinder() {
        return null;
    }

    public void onProgress(int percent) {
    }

    public void onComplete(int total) throws RemoteException {
        // Unbinding comes first; cancel is then called on the proxy still held, before the
        // reference is dropped.
        activity.unbindService(activity.splitServiceConnection);
        activity.ttsService.cancel();
        activity.ttsService = null;
    }

}
