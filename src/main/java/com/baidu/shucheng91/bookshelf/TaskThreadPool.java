/*
 * Runs queued Runnables on a fixed set of worker threads started in the constructor. The threads
 * share one FIFO queue that its own monitor guards. execute enqueues a task and clears paused,
 * pause stops workers from taking new tasks, and clearTasks drops queued ones. None of these
 * affects a task that is already running.
 */
package com.baidu.shucheng91.bookshelf;

import java.util.LinkedList;

public class TaskThreadPool {
    volatile boolean paused;
    final LinkedList<Runnable> taskQueue;
    private final PoolWorkerThread[] workers;

    public TaskThreadPool(int threadCount) {
        this.paused = false;
        this.paused = false;
        this.taskQueue = new LinkedList<>();
        this.workers = new PoolWorkerThread[threadCount];
        for (int i = 0; i < threadCount; i++) {
            this.workers[i] = new PoolWorkerThread(this);
            this.workers[i].start();
        }
    }

    public void execute(Runnable task) {
        synchronized (this.taskQueue) {
            this.paused = false;
            this.taskQueue.addLast(task);
            // notify wakes only one waiting worker; the others notice further tasks on their next
            // one-second recheck.
            this.taskQueue.notify();
        }
    }

    public void clearTasks() {
        synchronized (this.taskQueue) {
            this.taskQueue.clear();
            this.taskQueue.notify();
        }
    }

    public void pause() {
        synchronized (this.taskQueue) {
            this.paused = true;
            this.taskQueue.notify();
        }
    }
}
