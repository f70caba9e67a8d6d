/*
 * Calls the task's execute and then logs completion. TaskExecutor runs it on the main thread
 * through MainThreadExecutor.
 */
package com.baidu.shucheng.tts;

class TaskResultRunnable implements Runnable {
    final TaskExecutor runner;
    private TtsTask task;

    public TaskResultRunnable(TaskExecutor taskExecutor, TtsTask task) {
        this.runner = taskExecutor;
        this.task = task;
    }
    
    @Override
    public void run() {

        task.execute();

        task.logDetail("done");
    }
}
