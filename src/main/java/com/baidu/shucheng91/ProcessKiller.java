/*
 * Runnable that ends the whole app process by killing its own pid when run. It keeps the
 * DelayedStartupTask passed in.
 */
package com.baidu.shucheng91;

import android.os.Process;

class ProcessKiller
    implements Runnable
{

    ProcessKiller(DelayedStartupTask delayedstartuptask)
    {
        DelayedStartupTask = delayedstartuptask;
    }

    @Override
    public void run()
    {
        Process.killProcess(Process.myPid());
    }

    final DelayedStartupTask DelayedStartupTask;
}
