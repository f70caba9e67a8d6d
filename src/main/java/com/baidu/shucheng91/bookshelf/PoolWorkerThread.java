/*
 * Worker loop for TaskThreadPool. It locks the pool's taskQueue, waits until the pool is unpaused
 * and a task is queued, then takes the head task. The task runs outside the lock, and a task that
 * throws is logged while the thread goes on looping.
 */
package com.baidu.shucheng91.bookshelf;

import com.nd.android.pandareaderlib.util.Logger;

class PoolWorkerThread extends Thread {
    final TaskThreadPool pool;

    PoolWorkerThread(TaskThreadPool pool) {
        this.pool = pool;
    }

    @Override
    public void run() {
        while (true) {
            Runnable r;
            synchronized (this.pool.taskQueue) {
                // Waits while the pool is paused or has nothing queued.
                while (this.pool.paused || this.pool.taskQueue.isEmpty()) {
                    try {
                        // The one-second timeout makes a waiting thread recheck even when a notify
                        // woke a different worker.
                        this.pool.taskQueue.wait(1000L);
                    } catch (Throwable e) {
                        Logger.e(e);
                    }
                }
                if (this.pool.taskQueue.isEmpty()) {
                    return;
                }
                r = (Runnable) this.pool.taskQueue.removeFirst();
            }
            try {
                r.run();
            } catch (Throwable e2) {
                Logger.e(e2);
            }
        }
    }
}
