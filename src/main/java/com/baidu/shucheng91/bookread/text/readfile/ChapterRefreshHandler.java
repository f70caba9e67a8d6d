/*
 * Rebuilds the chapter list through clearSecondTabSelection for any message, whatever its what
 * value. ChapterLoadThread sends one after each load.
 */
package com.baidu.shucheng91.bookread.text.readfile;

import android.os.Handler;
import android.os.Message;

class ChapterRefreshHandler extends Handler {
    final ChapterIdentify activity;
    ChapterRefreshHandler(ChapterIdentify activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.clearSecondTabSelection();
    }
}
