/*
 * Executor that posts each runnable to a Handler on the main looper, so tasks run later on the
 * main thread in the order they were posted.
 */
package com.baidu.shucheng.tts;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

class MainThreadExecutor implements Executor
{
    private final Handler handler;
    final TaskExecutor owner;

    public MainThreadExecutor(TaskExecutor taskExecutor)
    {
        owner = taskExecutor;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable runnable)
    {

        handler.post(runnable);
    }
}
