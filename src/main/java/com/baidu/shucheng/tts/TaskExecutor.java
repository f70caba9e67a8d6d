/*
 * Logs a task and posts it through MainThreadExecutor, where TaskResultRunnable calls its execute
 * on the main thread.
 */
package com.baidu.shucheng.tts;

import java.util.concurrent.Executor;

class TaskExecutor {
    private final Executor executor = new MainThreadExecutor(this);

    public TaskExecutor() {
    }

    public void postResult(TtsTask task) {

        task.log("post-result");

        executor.execute(new TaskResultRunnable(this, task));
    }
}
