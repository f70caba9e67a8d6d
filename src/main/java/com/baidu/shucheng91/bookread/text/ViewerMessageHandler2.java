/*
 * Dispatches viewer messages. Code 1 checks whether the opened book can stay, code 2 starts a
 * background parse thread, and any other code goes to the activity. Messages are ignored entirely
 * while the activity's pending flag is null or true.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

class ViewerMessageHandler2 extends Handler {
    // 外部Activity引用
    final ViewerActivity activity;

    /**
     * 构造函数
     * @param activity 绑定的ViewerActivity实例
     */
    ViewerMessageHandler2(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null flag drops every message, just as a true flag does.
        if (activity.pendingFlag != null) {
            // 标志为true时不处理消息
            synchronized (activity.pendingFlag) {
                if (activity.pendingFlag)
                    return;
            }

            // 根据消息类型进行不同处理
            switch (msg.what) {
                // 消息代码1：检查文件是否可用
                case 1:
                    try {
                        // When bookmarks are allowed, the wait indicator is hidden and the
                        // activity stays. Otherwise the activity closes only if realPath is empty
                        // or the file no longer exists; if the file exists, it stays with the
                        // indicator still showing.
                        if (activity.allowsBookmark()) {
                            // 隐藏等待提示
                            activity.hideWaiting();
                        } else if (TextUtils.isEmpty(activity.realPath) || !new File(activity.realPath).exists()) {
                            // 文件路径无效时关闭
                            activity.hideWaiting();
                            activity.finish();
                        }
                    } catch (Exception e) {
                        // Any exception in the check is logged, the parse-failure text is shown,
                        // and the activity finishes.
                        Logger.error(e);
                        activity.hideWaiting();
                        Toaster.showLongText(activity.getString(R.string.file_parser_fail));
                        activity.finish();
                    }
                    break;
                // 消息代码2：启动文件解析线程
                case 2:
                    // A new thread is created for each code 2 message, so each such message starts
                    // another load.
                    ParseThread parseThread = new ParseThread(this);
                    parseThread.start();
                    break;
                // 其他消息代码：委托给Activity的消息接收方法处理
                default:
                    // Passes the code, the object and the data bundle on unchanged.
                    activity.onReceiveMessage(msg.what, msg.obj, msg.getData());
                    break;
            }
        }
    }
}
