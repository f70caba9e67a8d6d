/*
 * Reacts to the result code of an SMS-send broadcast: Activity.RESULT_OK invokes the callback
 * registered under the actionSmsSend key with no bundle, and any other code shows the send-failure
 * toast.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;

/**
 * 短信发送回调
 *
 */
public class PaySmsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                CallbackRegistry.getInstance().invokeCallback(
                        "com.baidu.shucheng91.actionSmsSend", (Bundle) null);
                break;
            default:
                Toaster.showResource(R.string.sms_sendfail);
                break;
        }
    }

}
