package com.baidu.shucheng91.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The text viewer's receiver for screen on/off and media mount broadcasts: when the screen comes
 * back on, the status banner (time and battery) is brought up to date.
 */
class ReaderScreenReceiver extends BroadcastReceiver {
    final TextViewerActivity activity;

    ReaderScreenReceiver(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Screen off and media mount broadcasts arrive here too and are ignored, as is a null
        // intent.
        if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            activity.updateStateBanner();
        }
    }
}
