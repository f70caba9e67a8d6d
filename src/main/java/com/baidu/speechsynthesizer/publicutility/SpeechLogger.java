package com.baidu.speechsynthesizer.publicutility;

import android.util.Log;

/**
 * The SDK's log: every message goes to logcat under one tag, at the level the method names.
 */
public final class SpeechLogger {
    /**
     * One tag lets a single logcat filter catch every SDK message.
     */
    private static final String TAG = "SpeechSynthesizer";

    private SpeechLogger() {
    }

    /**
     * No level is filtered here. Logcat's own settings decide what shows.
     */
    public static void logV(String msg) {
        Log.v(TAG, msg);
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
