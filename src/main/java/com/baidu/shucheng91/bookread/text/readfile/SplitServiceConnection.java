/*
 * Tracks the binding to the split service for ChapterIdentify. On connect it stores the interface
 * in splitService, registers splitCallback for progress and completion, and starts a split unless
 * one is already running. On disconnect it cancels the split and clears splitService.
 */
package com.baidu.shucheng91.bookread.text.readfile;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.shucheng91.bookread.text.SmartSplitChapter;
import com.baidu.shucheng91.bookread.text.SplitServiceStub;
import com.nd.android.pandareaderlib.util.Logger;

class SplitServiceConnection implements ServiceConnection {
    final ChapterIdentify activity;
    SplitServiceConnection(ChapterIdentify activity) {
        this.activity = activity;
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.splitService = SplitServiceStub.asInterface(service);
        try {
            activity.splitService.registerClient(activity.splitCallback);
            // A split already running is not started again. The client registered above is still
            // in place for it.
            if(!SmartSplitChapter.isSplitting()){
                activity.splitService.start();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            activity.splitService.cancel();
        } catch (Exception e) {
            Logger.logException(e);
        }
        activity.splitService = null;
    }
}
