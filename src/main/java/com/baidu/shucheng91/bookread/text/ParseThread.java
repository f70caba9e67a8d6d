/*
 * Runs the viewer activity's file loading on its own thread, reaching the activity through the
 * handler that starts it.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Process;

import com.baidu.shucheng91.util.LogUtils;

/**
 * 文件解析线程类
 * 负责在后台线程加载和解析文件，避免阻塞主线程
 */
class ParseThread extends Thread {
    // 外部Handler引用，用于访问Activity实例
    final ViewerMessageHandler2 owner;

    /**
     * 构造函数
     * @param owner 外部的ViewerMessageHandler2实例
     */
    ParseThread(ViewerMessageHandler2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 设置线程优先级为后台级别，避免影响UI线程响应
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Only Exception is caught, and it is logged rather than rethrown, so a failing load
        // simply ends the thread.
        try {
            // 调用Activity的文件加载方法进行实际的文件解析工作
            owner.activity.loadFile();
        } catch (Exception e) {
            // 捕获并记录任何异常
            LogUtils.logWarnWithThrowable("ViewerActivity", "Thread Exception", e);
        }
    }
}
