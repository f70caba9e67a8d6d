/*
 * A Handler bound to a SmartSplitChapter whose handleMessage ignores every message, so anything
 * posted to it is dropped.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

class IdleHandler extends Handler {
    IdleHandler(SmartSplitChapter chapter) {
        super();
        this.chapter = chapter;
    }

    final SmartSplitChapter chapter;

    @Override
    public void handleMessage(Message msg) {

    }
}
