/*
 * Runs a task on its own thread and logs anything it throws. It then sends message 0 to
 * Wait.sHandler whether or not the task failed.
 */
package com.baidu.shucheng91.common;

import com.nd.android.pandareaderlib.util.Logger;

final class RunnableThread extends Thread {
    final Runnable runnable;

    RunnableThread(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Throwable e) {
            Logger.e(e);
        }
        Wait.sHandler.sendEmptyMessage(0);
    }
}
