/*
 * Stand-in for the analytics reporter (app.analytics.report), a service that can't be had: it
 * keeps its settings and sends nothing.
 */
package app.analytics.report;

import android.content.Context;

public class ReportManager {

    private static boolean debugMode;
    private static ReportInterval interval = ReportInterval.APP_START;
    private static boolean started;

    private ReportManager() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setInterval(ReportInterval reportInterval) {
        interval = reportInterval;
    }

    public static void start(Context context) {
        started = true;
    }
}
