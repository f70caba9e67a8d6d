/*
 * Base for queued speech jobs: a Runnable with an abstract execute and two logging helpers, both
 * writing at error level under the "TtsTask" tag.
 */
package com.baidu.shucheng.tts;

import android.util.Log;

public abstract class TtsTask implements Runnable {

    public abstract void execute();

    void log(String message) {
        Log.e("TtsTask", message);
    }

    void logDetail(String message) {
        Log.e("TtsTask", message);
    }

}
