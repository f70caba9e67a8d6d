/*
 * A single worker thread that runs queued cover loads one at a time, taken from a bounded queue of
 * up to 12 tasks.
 */
package com.baidu.shucheng91.bookread.text;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

class CoverLoaderThread extends Thread {
    final BookCoverPagerAdapter owner;
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    private LinkedBlockingQueue<Runnable> queue;

    CoverLoaderThread(BookCoverPagerAdapter owner) {
        this.owner = owner;
        this.queue = new LinkedBlockingQueue<>(12);
    }

    @Override
    public void run() {
        // take blocks until a task arrives. An interrupt ends the loop only after destroy has set
        // stopped; other interrupts are ignored and the loop waits again.
        while (true) {
            try {
                Runnable task = this.queue.take();
                if (task != null) {
                    task.run();
                }
            } catch (InterruptedException e) {
                if (this.stopped.get()) {
                    return;
                }
            }
        }
    }

    public void enqueue(Runnable task) {
        // After destroy, new tasks are ignored.
        if (!this.stopped.get()) {
            // The queue is bounded; drop the task instead of throwing when it is full
            this.queue.offer(task);
        }
    }

    public void destroy() {
        // stopped must be set before the interrupt, or run would treat the interrupt as spurious
        // and keep waiting.
        this.stopped.compareAndSet(false, true);
        interrupt();
        if (this.queue != null) {
            // Pending tasks are discarded, but a task already running finishes.
            this.queue.clear();
        }
    }
}
