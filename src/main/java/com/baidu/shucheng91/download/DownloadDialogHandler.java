package com.baidu.shucheng91.download;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1000, sent once the dialog shows: puts the focus on the button that opens the file.
 */
class DownloadDialogHandler extends Handler {
    final DownloadDialogActivity activity;

    DownloadDialogHandler(DownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other codes are ignored, and so is 1000 while the button is not set.
        if (msg.what == 1000 && activity.yesButton != null) {
            activity.yesButton.requestFocus();
        }
    }
}
