/*
 * Thread factory for PoolManager's cache pool. Threads are named Cache Priority #1, #2 and so on
 * by an atomic counter, so concurrent calls never share a number.
 */
package com.baidu.shucheng91.common.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class CacheThreadFactory  implements ThreadFactory {
    private final AtomicInteger counter;
    final PoolManager manager;

    CacheThreadFactory(PoolManager manager) {
        this.manager = manager;
        counter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "Cache Priority #" + counter.getAndIncrement());
    }
}
