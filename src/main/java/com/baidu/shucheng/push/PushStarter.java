/*
 * Starts the push service: startPush passes login type 0 and the shared appKey as the access token
 * to PushManager.startWork, always with the application context.
 */
package com.baidu.shucheng.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

public final class PushStarter implements PushConfig {

    public static void startPush(Context context) {
        startPushWork(context, 0, appKey);
    }

    private static void startPushWork(final Context context, int loginType, String accessToken) {
        PushManager.startWork(context.getApplicationContext(), loginType, accessToken);
    }
}
