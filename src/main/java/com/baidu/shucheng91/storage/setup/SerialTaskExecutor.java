/*
 * Queue that collects Runnables and, once started, runs them one after another on a single
 * background thread after a fixed delay. state goes from 0 (accepting) to 1 (started) to 2
 * (finished). Because submit and start2 throw once state leaves 0, every task must be queued
 * before start2.
 */
package com.baidu.shucheng91.storage.setup;

import com.nd.android.pandareaderlib.util.Logger;

import java.util.LinkedList;

public class SerialTaskExecutor {

    LinkedList<Runnable> pending;

    private long delayMillis;
    int state = 0;

    public SerialTaskExecutor(long delayMillis) {
        this.delayMillis = delayMillis;
        pending = new LinkedList<Runnable>();
    }

    public void submit(Runnable runnable) {
        if (runnable != null) {
            checkNotStarted();
            pending.offer(runnable);
        }
    }

    public void start2() {
        checkNotStarted();
        state = 1;
        new Thread(new TaskDrainer(this)).start();
    }

    public void checkNotStarted() {
        if (state != 0) {
            throw new RuntimeException("taskExecutor runned!");
        }
    }

    /**
     * Called after state is set to 2, so checkNotStarted rejects any submit before it could reach
     * the null queue.
     */
    public void release() {
        pending.clear();
        pending = null;
    }

    final void sleepBeforeRun() {
        try {
            Thread.sleep(delayMillis);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    // Without an executor the task runs on its own thread
    public static void execute(SerialTaskExecutor executor, Runnable runnable) {
        if (runnable != null) {
            if (executor == null) {
                new Thread(runnable).start();
            } else {
                executor.submit(runnable);
            }
        }
    }
}
