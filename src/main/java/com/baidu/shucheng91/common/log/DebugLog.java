package com.baidu.shucheng91.common.log;

import com.nd.android.pandareaderlib.util.Logger;

/**
 * Debug trace of user events (an event number with a value) and of plain messages, written to the
 * app's Logger.
 */
public class DebugLog {

    public static void log(String msg) {
        Logger.debug(msg);
    }

    public static void log(int event, int value) {
        // The event and value go into one text: event 3 with value 1 gives "event 3: 1".
        Logger.debug("event " + event + ": " + value);
    }

    public static void logEvent(int event, int value) {
        // Same output as log(event, value).
        log(event, value);
    }
}
