/*
 * Stand-in for the push SDK's entry point (com.baidu.android.pushservice.PushManager). The push
 * service is not rebuilt and no push server is reached: startWork answers, through the app's own
 * push receiver (see com.baidu.frontia.api.FrontiaPushMessageReceiver), that the bind failed with
 * ERROR_NO_SERVICE, so the app goes on without push.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    /** Error code of a bind when there is no push service. */
    public static final int ERROR_NO_SERVICE = -1;

    /**
     * Starts the push work of the app.
     *
     * @param loginType how apiKey identifies the app (0: the app's api key)
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "bind");
        intent.putExtra("error_code", ERROR_NO_SERVICE);
        context.sendBroadcast(intent);
    }
}
