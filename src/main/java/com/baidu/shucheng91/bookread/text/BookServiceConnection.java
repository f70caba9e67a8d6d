/*
 * Binds the activity to the speech service. On connect it stores the service proxy, registers
 * textDrawListener as a client and starts the service. On disconnect it cancels the service and
 * clears the reference.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 用于实现TextViewerActivity内部服务的监听器类。
 */
class BookServiceConnection implements ServiceConnection {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定实例的服务监听器对象。
     * 
     * @param activity
     *            TextViewerActivity实例。
     */
    BookServiceConnection(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.ttsService = SplitServiceStub.asInterface(service);
        // Failures while registering or starting are only logged, and ttsService stays set.
        try {
            activity.ttsService.registerClient(activity.textDrawListener);
            activity.ttsService.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onServiceDisconnected(ComponentName className) {
        try {
            activity.ttsService.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if cancel threw, so later code sees no service.
        activity.ttsService = null;
    }

}
