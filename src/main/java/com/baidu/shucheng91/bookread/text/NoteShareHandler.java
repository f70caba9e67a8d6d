/*
 * Handles two message codes for the note-sharing screen: 10000 finishes the activity, and 10001
 * shows the soft keyboard on the content field.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.util.AppUtils;

class NoteShareHandler extends Handler {
    // 外部Activity引用
    final NoteShareActivity activity;

    /**
     * 构造函数
     * @param activity 绑定的NoteShareActivity实例
     */
    NoteShareHandler(NoteShareActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        // Codes other than these two fall through to the base Handler.
        switch (msg.what) {
            // 消息代码10000：关闭Activity
            case 10000:
                activity.finish();
                return;
            // 消息代码10001：显示软键盘
            case 10001:
                // 查找内容编辑框并显示软键盘
                View v = activity.findViewById(R.id.content);
                // The keyboard is requested only when the content view exists and is an EditText;
                // otherwise the message does nothing.
                if (v != null && v instanceof EditText) {
                    AppUtils.showSoftInput((EditText) v);
                }
                return;
        }
        // 其他消息类型委托给父类处理
        super.handleMessage(msg);
    }
}
