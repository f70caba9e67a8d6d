/*
 * Runs on the executor's thread: it sleeps the delay, runs each queued task in order while holding
 * the lock on SerialTaskExecutor.class, then marks the executor finished and releases its queue.
 */
package com.baidu.shucheng91.storage.setup;

class TaskDrainer implements Runnable {

    final SerialTaskExecutor executor;

    TaskDrainer(SerialTaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        executor.sleepBeforeRun();
        synchronized (SerialTaskExecutor.class) {
            while (!executor.pending.isEmpty()) {
                Runnable task = executor.pending.poll();
                if (task != null) {
                    task.run();
                }
            }
        }

        executor.state = 2;
        executor.release();
    }
}
