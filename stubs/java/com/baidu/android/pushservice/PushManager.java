/*
 * Stand-in for the push SDK's entry point (com.baidu.android.pushservice.PushManager). The push
 * service is not rebuilt and no push server is reached: startWork answers, through the app's own
 * push receiver (see com.baidu.frontia.api.FrontiaPushMessageReceiver), as a bound device gets the
 * bind: its app id made from the api key, its user id from the api key and the device, its channel
 * id from the device (the Android id). No push message ever arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class PushManager {

    /**
     * Starts the push work of the app: binds the device.
     *
     * @param loginType how apiKey identifies the app (0: the app's api key)
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "bind");
        intent.putExtra("error_code", 0);
        intent.putExtra("app_id", id(apiKey));
        intent.putExtra("user_id", id(apiKey + "/" + device));
        intent.putExtra("channel_id", id(device));
        context.sendBroadcast(intent);
    }

    /** A number made from the text, as the push service's ids are numbers. */
    private static String id(String text) {
        return Long.toString(String.valueOf(text).hashCode() & 0xffffffffL);
    }
}
