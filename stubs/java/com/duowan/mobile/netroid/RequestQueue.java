/*
 * Part of the stand-in for the Netroid HTTP library (com.duowan.mobile.netroid), which can't be
 * had: a small working replacement over HttpURLConnection that keeps the names its users import.
 */
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.cache.DiskCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a pool of worker threads, trying each again as often as it asks, and tells
 * its listener the outcome on the main thread.
 */
public class RequestQueue {

    private final Network network;
    private final int threadPoolSize;
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    /**
     * @param cache not used: responses are not cached
     */
    public RequestQueue(Network network, int threadPoolSize, DiskCache cache) {
        this.network = network;
        this.threadPoolSize = Math.max(1, threadPoolSize);
    }

    public synchronized void start() {
        stop();
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    /** Stops the workers; requests not yet done are dropped and nobody is told. */
    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public synchronized <T> Request<T> add(final Request<T> request) {
        if (executor == null) {
            start();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        NetroidError error = null;
        for (int attempt = 0; attempt <= request.getRetryCount(); attempt++) {
            if (request.isCanceled() || Thread.currentThread().isInterrupted()) {
                return;
            }
            try {
                request.prepare();
                final T result = network.performRequest(request);
                deliver(request, result, null);
                return;
            } catch (NetroidError e) {
                error = e;
            }
        }
        deliver(request, null, error);
    }

    private <T> void deliver(final Request<T> request, final T result, final NetroidError error) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                Listener<T> listener = request.getListener();
                if (request.isCanceled() || listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onSuccess(result);
                } else {
                    listener.onError(error);
                }
            }
        });
    }
}
