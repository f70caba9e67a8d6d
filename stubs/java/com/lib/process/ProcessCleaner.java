/*
 * Stand-in for the process-cleaner library (com.lib.process), which can't be had: there is nothing
 * of it to clean up before the app's process is killed.
 */
package com.lib.process;

import android.content.Context;

public class ProcessCleaner {

    private ProcessCleaner() {
    }

    public static void onKillProcess(Context context) {
    }
}
