package com.nd.android.pandareaderlib.util;

/**
 * Log calls of the plug-in and push code; they write to the app's Logger.
 */
public class LogUtils {

    public static void debug(Object msg) {
        Logger.debug(msg);
    }

    /**
     * Logged at error level; a Throwable is logged with its stack trace.
     */
    public static void error(Object msg) {
        Logger.error(msg);
    }
}
