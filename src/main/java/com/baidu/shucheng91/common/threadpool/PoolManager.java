package com.baidu.shucheng91.common.threadpool;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Owns three independent priority pools, so canceling in one pool never touches the others.
 */
public class PoolManager {

    private PriorityThreadPool cachePool;
    private PriorityThreadPool dataPool;
    private PriorityThreadPool drawablePool;

    public static PoolManager getInstance() {
        // The holder class creates the instance lazily and thread-safely on first access, through
        // the JVM's class initialization.
        return PoolManagerHolder.instance;
    }

    PoolManager() {
        initPools();
    }

    private void initPools() {
        // The core size is 3, the maximum 15, and idle threads above core time out after 10
        // seconds. The queue is unbounded, so threads beyond the core size are never started. The
        // 10 is only the initial capacity.
        cachePool = new PriorityThreadPool(3, 15, 10, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(10), new CacheThreadFactory(this));
        // This pool has 5 core threads. As above, the unbounded priority queue keeps the pool at
        // its core size.
        dataPool = new PriorityThreadPool(5, 15, 10, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(10), new DataThreadFactory(this));
        // The maximum of 128 has no effect either, because the priority queue never rejects an
        // offer.
        drawablePool = new PriorityThreadPool(5, 128, 10, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(10), new DrawableThreadFactory(this));
    }


    public PriorityThreadPool getCachePool() {
        return cachePool;
    }

    public PriorityThreadPool getDataPool() {
        return dataPool;
    }

    public PriorityThreadPool getDrawablePool() {
        return drawablePool;
    }

    /**
     * Cancel all task that has specific priority in cache pool's queue.
     *
     * @param priority is the task's priority that want to cancel
     */
    public void cancelCache(int priority) {
        // The null checks only guard the case where initPools did not run. The constructor always
        // sets all three pools.
        if (cachePool != null) {
            cachePool.cancelByPriority(priority);
        }
    }

    /**
     * Cancel all task that has specific priority in data pool's queue.
     *
     * @param priority is the task's priority that want to cancel
     */
    public void cancelData(int priority) {
        if (dataPool != null) {
            dataPool.cancelByPriority(priority);
        }
    }

    /**
     * Cancel all task that has specific priority in drawable pool's queue.
     *
     * @param priority is the task's priority that want to cancel
     */
    public void cancelDrawable(int priority) {
        if (drawablePool != null) {
            drawablePool.cancelByPriority(priority);
        }
    }

    /**
     * Cancel all task in all pool's queue
     */
    public void cancelAll() {
        // Each pool is canceled on its own, so only queued tasks are dropped and tasks already
        // running keep going.
        if (cachePool != null) {
            cachePool.cancelAll();
        }
        if (dataPool != null) {
            dataPool.cancelAll();
        }
        if (drawablePool != null) {
            drawablePool.cancelAll();
        }
    }

}
