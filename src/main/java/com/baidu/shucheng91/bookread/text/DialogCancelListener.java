/*
 * Dialog button listener with the same effect as CancelClickListener: it cancels the dialog and
 * ignores both the held activity and the button index.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

/**
 * TextViewerActivity内部使用的菜单取消项单击监听器类。
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
    /**
     * 持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建持有指定TextViewerActivity实例的对象。
     * @param activity TextViewerActivity实例。
     */
    DialogCancelListener(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so any button wired to this listener behaves the same.
        dialog.cancel();
    }
}
