package com.baidu.speechsynthesizer.util;

import android.content.Context;

import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

/**
 * Reports, off the caller's thread, the app id a verified licence names. The SDK has no
 * statistics server here, so the report goes to the SDK's log.
 */
public class AppIdReporter extends Thread {
    private final Context context;
    private final String appId;

    public AppIdReporter(Context context, String appId) {
        super("AppIdReporter");
        this.context = context;
        this.appId = appId;
    }

    @Override
    public void run() {
        // Runs once, when the thread is started. The context is used only for the package name,
        // and the id goes only to the log.
        SpeechLogger.logI("licensed app id: " + appId + ", package: " + context.getPackageName());
    }
}
