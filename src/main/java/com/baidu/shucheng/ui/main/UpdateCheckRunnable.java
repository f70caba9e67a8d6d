/*
 * Runs the app update checks on MainActivity's update_app looper thread, calling startUpdate first
 * and then startOptionalUpdate.
 */
package com.baidu.shucheng.ui.main;

import android.os.Process;

import com.baidu.shucheng.service.updatemgr.UpdateLauncher;

class UpdateCheckRunnable implements Runnable {
    final MainActivity activity;

    UpdateCheckRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Background priority keeps the checks from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        UpdateLauncher.startUpdate(activity, null);
        //从Main开始执行可选更新的请求
        UpdateLauncher.startOptionalUpdate(activity, null);
    }
}
