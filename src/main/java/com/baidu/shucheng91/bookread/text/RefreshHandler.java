/*
 * Handler that calls refreshPage on the held activity for every message, whatever its code or
 * payload, so any sender can request a refresh.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * TextViewerActivity内部用于刷新文本的Handler类。
 */
class RefreshHandler extends Handler {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定TextViewerActivity实例的Handler对象。
     * 
     * @param activity
     *            TextViewerActivity实例。
     */
    RefreshHandler(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.refreshPage();
    }
}
