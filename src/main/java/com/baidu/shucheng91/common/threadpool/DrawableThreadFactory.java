/*
 * Thread factory for PoolManager's drawable pool. Threads get names Drawable Priority #1, #2 and
 * upward from an atomic counter, so concurrent calls never share a number.
 */
package com.baidu.shucheng91.common.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class DrawableThreadFactory  implements ThreadFactory {
    private final AtomicInteger counter;
    final PoolManager manager;

    DrawableThreadFactory(PoolManager manager) {
        this.manager = manager;
        counter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "Drawable Priority #" + counter.getAndIncrement());
    }
}
