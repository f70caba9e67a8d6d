/*
 * Handler that starts auto page turning when it is not already running.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * TextViewerActivity内部用于启动自动翻页的Handler类。
 */
class RestartHandler extends Handler {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定TextViewererActivity实例的Handler对象。
     * 
     * @param activity
     *            TextViewerActivity实例。
     */
    RestartHandler(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message that arrives while scrolling is already on is ignored. The flag is set before
        // startAutoScroll because AutoPageThread's loop runs only while autoScrolling is true.
        if (activity.autoScrolling == false) {
            activity.autoScrolling = true;
            activity.startAutoScroll();
        }
    }
}
