/*
 * Background worker thread that runs TtsTask objects one at a time from a bounded queue. enqueue
 * adds a task; run takes it, logs the take, runs it, then passes it to a TaskExecutor through
 * postResult. quit sets a flag and interrupts the thread, so a blocked take ends the loop.
 */
package com.baidu.shucheng.tts;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class TtsDispatcher extends Thread {

    private final AtomicBoolean quitRequested;
    private final BlockingQueue<TtsTask> taskQueue;
    private final TaskExecutor taskRunner = new TaskExecutor();

    public TtsDispatcher() {
        super("TtsDispatcher");
        quitRequested = new AtomicBoolean(false);
        // Capacity 12: add throws IllegalStateException when 12 tasks are already waiting.
        taskQueue = new LinkedBlockingQueue<TtsTask>(12);
    }

    public void startDispatcher() {
        start();
    }

    /**
     * The flag must be set before interrupting, because an interrupt seen while the flag is false
     * is swallowed and the loop goes back to waiting.
     */
    public void quit() {
        quitRequested.compareAndSet(false, true);
        interrupt();
    }

    public void enqueue(TtsTask task) {
        taskQueue.add(task);
    }

    @Override
    public void run() {
        super.run();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                TtsTask task = taskQueue.take();
                task.log("tts-queue-take");
                task.run();
                taskRunner.postResult(task);
            } catch (InterruptedException e) {
                if (quitRequested.get()) {
                    return;
                }
            }
        }
    }

}
