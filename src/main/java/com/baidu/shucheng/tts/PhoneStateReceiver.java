/*
 * Pauses the engine it was built for when the phone rings or an outgoing call is placed, and only
 * while that engine's state is STATE_PLAYING. It reads the state field directly and calls pause,
 * which in turn unregisters this receiver.
 */
package com.baidu.shucheng.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

class PhoneStateReceiver extends BroadcastReceiver {

    final BaseTtsEngine base;

    PhoneStateReceiver(BaseTtsEngine base) {
        this.base = base;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action is ignored.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // The current call state is queried from TelephonyManager rather than read from
                // the intent; only CALL_STATE_RINGING leads to a pause, and idle or off-hook
                // states do nothing.
                int callState = telephonyManager.getCallState();
                switch (callState) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (base.state == BaseTtsEngine.STATE_PLAYING) {
                            base.pause();
                        }
                        break;
                }
            } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                // An outgoing call without a number extra does not pause playback.
                if (!TextUtils.isEmpty(outgoingNumber) && base.state == BaseTtsEngine.STATE_PLAYING) {
                    base.pause();
                }
            }
        }
    }
}
