/*
 * Receives split-service reports and forwards them to ChapterIdentify through progressHandler, so
 * the UI work runs on that handler's thread rather than the calling one.
 */
package com.baidu.shucheng91.bookread.text.readfile;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.shucheng91.bookread.text.SplitClient;

class SplitServiceCallback implements SplitClient {
    final ChapterIdentify activity;
    SplitServiceCallback(ChapterIdentify activity) {
        this.activity = activity;
    }
    @Override
    public IBinder asBinder() {
        return null;
    }
    @Override
    public void onProgress(int progress) {
        Bundle data = new Bundle();
        data.putInt("progress", progress);
        activity.progressHandler.sendMessage(activity.progressHandler.obtainMessage(0, data));
    }

    @Override
    public void onComplete(int count) throws RemoteException {
        // Unbinds and cancels before clearing splitService, since the cancel call needs the
        // reference. Message 1 then makes the activity reload its chapters.
        activity.unbindService(activity.serviceConnection);
        activity.splitService.cancel();
        activity.splitService = null;
        activity.progressHandler.sendEmptyMessage(1);
    }
}
