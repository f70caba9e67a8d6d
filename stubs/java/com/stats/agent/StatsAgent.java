/*
 * Stand-in for the usage-statistics agent (com.stats.agent), an analytics service that can't be
 * had: it sends nothing, and in debug mode it logs the screens it is told about.
 */
package com.stats.agent;

import android.content.Context;
import android.util.Log;

public class StatsAgent {

    private static boolean debugMode;

    private StatsAgent() {
    }

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
        if (debugMode) {
            Log.d("StatsAgent", "resume " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (debugMode) {
            Log.d("StatsAgent", "pause " + context.getClass().getSimpleName());
        }
    }
}
