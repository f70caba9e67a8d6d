/*
 * Handles a parse-failure message for the viewer. Codes -2 and -3 show a parse-failure toast, and
 * every message, whatever its code, hides the waiting indicator and finishes the activity.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;

class ParseFailHandler extends Handler {
    // 外部Activity引用
    final ViewerActivity activity;

    /**
     * 构造函数
     * @param activity 绑定的ViewerActivity实例
     */
    ParseFailHandler(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 根据消息类型处理不同的解析失败情况
        switch (msg.what) {
            // -2 and -3 show the same long toast.
            case -2:
                Toaster.showLongResource(R.string.file_parser_fail);
                break;

            case -3:
                Toaster.showLongResource(R.string.file_parser_fail);
                break;

            // 其他消息代码，不提示
            default:
                // Other codes show nothing but still reach the hide and finish steps below.
                break;
        }

        // 隐藏等待提示
        activity.hideWaiting();
        // 关闭Activity
        activity.finish();
    }
}
