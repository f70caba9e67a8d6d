package com.nd.android.pandareaderlib.util;

import android.util.Log;

/**
 * The app's log. Every method takes a message or a Throwable (or any value, logged as its string)
 * and writes it to the Android log under one tag, at the level its name gives.
 */
public class Logger {
    /**
     * All messages share this one tag, so the app's log can be filtered by it.
     */
    private static final String TAG = "PandaReader";

    /**
     * Only writes a first line; the other methods work without it.
     */
    public static void init() {
        Log.i(TAG, "log started");
    }

    private static void write(int level, Object msg) {
        if (msg instanceof Throwable) {
            Throwable t = (Throwable) msg;
            // A Throwable with no message shows "null", followed by its stack trace on the next
            // lines.
            Log.println(level, TAG, String.valueOf(t.getMessage()) + '\n' + Log.getStackTraceString(t));
        } else {
            // String.valueOf turns a null message into the text "null", so it is still logged.
            Log.println(level, TAG, String.valueOf(msg));
        }
    }

    /**
     * e, error, errorMessage, logError, logException, logThrowable, printException and exception
     * all log at error level.
     */
    public static void e(Object msg) {
        write(Log.ERROR, msg);
    }

    public static void error(Object msg) {
        write(Log.ERROR, msg);
    }

    public static void errorMessage(Object msg) {
        write(Log.ERROR, msg);
    }

    public static void logError(Object msg) {
        write(Log.ERROR, msg);
    }

    public static void logException(Object msg) {
        write(Log.ERROR, msg);
    }

    public static void logThrowable(Object msg) {
        write(Log.ERROR, msg);
    }

    public static void printException(Object msg) {
        write(Log.ERROR, msg);
    }

    public static void exception(Object msg) {
        write(Log.ERROR, msg);
    }

    public static void warn(Object msg) {
        write(Log.WARN, msg);
    }

    public static void info(Object msg) {
        write(Log.INFO, msg);
    }

    public static void logMessage(Object msg) {
        write(Log.INFO, msg);
    }

    public static void log(Object msg) {
        write(Log.INFO, msg);
    }

    public static void print(Object msg) {
        write(Log.INFO, msg);
    }

    public static void debug(Object msg) {
        write(Log.DEBUG, msg);
    }

    public static void d(Object msg) {
        write(Log.DEBUG, msg);
    }

    /**
     * Logged at debug level, not error.
     */
    public static void debugException(Object msg) {
        write(Log.DEBUG, msg);
    }

    public static void verbose(Object msg) {
        write(Log.VERBOSE, msg);
    }

    public static void trace(Object msg) {
        write(Log.VERBOSE, msg);
    }

    /** Logs the stack of the calling thread. */
    public static void trace() {
        // The new Throwable records the stack at this point, and its message "trace" heads the
        // entry.
        write(Log.VERBOSE, new Throwable("trace"));
    }
}
