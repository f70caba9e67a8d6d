package com.baidu.shucheng91.bookread.pdf.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PdfViewReceiver extends BroadcastReceiver {

    final PdfViewActivity activity;
    
    /**
     * Stores the argument, toward use by {@link #onReceive(Context, Intent)}.
     * @param activity the owning activity.
     */
    PdfViewReceiver(PdfViewActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Passes the received broadcast on to the activity.
     * @param context the context of the receiver.  接收器上下文。
     * @param intent the intent received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's content is ignored, so any broadcast this receiver gets marks the section
        // as restored.
        activity.setSectionRestored(true);
    }
}
