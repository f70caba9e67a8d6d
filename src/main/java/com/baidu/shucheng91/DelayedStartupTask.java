package com.baidu.shucheng91;

import android.os.Handler;
import android.os.Looper;

/**
 * Ends the app's process a given time after it is run, so work already posted can finish first.
 */
public class DelayedStartupTask implements Runnable {

    private final long delayMillis;

    public DelayedStartupTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        // Posting to the main looper lets run be called from any thread.
        new Handler(Looper.getMainLooper()).postDelayed(new ProcessKiller(this), delayMillis);
    }
}
