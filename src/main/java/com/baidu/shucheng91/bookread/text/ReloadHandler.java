/*
 * Handler that exits the reader for every message it receives, whatever its code or payload.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

class ReloadHandler extends Handler {
    final TextViewerActivity activity;

    ReloadHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.exitReader();
    }
}
