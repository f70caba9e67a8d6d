package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.shucheng91.common.CallbackRegistry;
import com.baidu.shucheng91.common.PaySmsBroadcastReceiver;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * "paysmssend" action: pays by sending an SMS (params phone and conent). When the SMS is reported
 * sent ({@link PaySmsBroadcastReceiver}), the page that asked for it is loaded again, at the
 * action's url if it has one.
 */
public class PaySmsSendNdAction extends NdActionBase {

    /** Key of the callback run once the SMS is sent. */
    public static final String CALLBACK_KEY = "com.baidu.shucheng91.actionSmsSend";

    @Override
    public String getActionName() {
        return "paysmssend";
    }

    @Override
    protected int handle(WebView webView, NdActionData2 data, NdActionHandler handler) {
        return send(webView, data);
    }

    @Override
    protected int handle(NdActionData2 data, NdActionHandler handler, boolean exitWhenBack) {
        return send(null, data);
    }

    private int send(WebView webView, NdActionData2 data) {
        Activity activity = getActivity();
        String phone = data.getParam("phone");
        String content = data.getParam("conent");
        // Nothing is sent without a screen, a phone number and a text; the text is read from the
        // "conent" param as spelled here, and -1 is returned.
        if (activity == null || TextUtils.isEmpty(phone) || TextUtils.isEmpty(content)) {
            return -1;
        }
        try {
            Intent sent = new Intent(activity, PaySmsBroadcastReceiver.class);
            // Every send reuses one PendingIntent (request code 0, updated in place);
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, sent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            SmsManager sms = SmsManager.getDefault();
            // divideMessage splits a text too long for one SMS, and every part carries the same
            // sent intent, so the receiver may hear once per part.
            for (String part : sms.divideMessage(content)) {
                sms.sendTextMessage(phone, null, part, sentIntent, null);
            }
            // the report of the sending comes later on this thread
            CallbackRegistry.getInstance().registerCallback(CALLBACK_KEY, new WebViewReloader(this, data, webView));
            return 0;
        } catch (Exception e) {
            Logger.e(e);
            return -1;
        }
    }
}
