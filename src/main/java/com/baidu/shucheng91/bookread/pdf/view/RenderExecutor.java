/*
 * Holds a lazily created, shared thread pool for page rendering and a cached per-device scale
 * factor. The pool is built once under a class lock; shutdownExecutor stops it and clears the
 * field, so the next getExecutor call builds a new one. getDeviceScale returns 0.7 by default and
 * a lower value for one exact model name and one model-name prefix.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.os.Build;
import android.text.TextUtils;

import com.nd.android.pandareaderlib.util.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RenderExecutor {
    /**
     * volatile so the double-checked creation in getExecutor publishes a fully built pool.
     */
    private static volatile ThreadPoolExecutor executor;
    private static float deviceScale;
    private static final TimeUnit keepAliveUnit = TimeUnit.MILLISECONDS;
    public static ThreadPoolExecutor getExecutor() {
        if (null == executor) {
            synchronized (RenderExecutor.class) {
                if (null == executor) {
                    ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(256);
                    // When 20 threads are busy and the queue is full, the submitting thread runs
                    // the task itself instead of it being rejected.
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.CallerRunsPolicy();
                    // 5 core threads with a 256-slot queue; threads beyond 5, up to 20, are added
                    // only once the queue is full, and idle extras stop after 500 ms.
                    executor = new ThreadPoolExecutor(5, 20, 500, keepAliveUnit, queue,
                            Executors.defaultThreadFactory(), handler);
                }
            }
        }
        return executor;
    }


    public synchronized static void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            // shutdown lets queued tasks finish but accepts no new ones.
            executor.shutdown();
            executor = null;
        }
    }

    public static float getDeviceScale() {
        // Zero marks the value as not yet computed; after the first call it is cached for the
        // process.
        if (deviceScale == 0.0f) {
            deviceScale = 0.7f;
            String model = Build.MODEL;
            Logger.debug("$$  " + model);
            if (!TextUtils.isEmpty(model)) {
                if ("MB525".equals(model)) {
                    deviceScale = 0.3f;
                } else if (model.startsWith("HTC EVO")) {
                    deviceScale = 0.5f;
                }
            }
        }
        return deviceScale;
    }
}
