/*
 * Handler that treats each message's what field as a progress value and passes it to the owning
 * SmartSplitChapter's updateProgress on the handler's thread.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final SmartSplitChapter chapter;

    ProgressHandler(SmartSplitChapter chapter) {
        super();
        this.chapter = chapter;
    }

    @Override
    public void handleMessage(Message msg) {
        int progress = msg.what;
        chapter.updateProgress(progress);
    }
}
