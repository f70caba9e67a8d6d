/*
 * Dialog button listener that only cancels the dialog it belongs to; onClick does not use the held
 * activity.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

/**
 * TextViewerActivity内部使用的菜单取消项单击监听器类。
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * 持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建持有指定TextViewerActivity实例的对象。
     * 
     * @param activity
     *            TextViewerActivity实例。
     */
    CancelClickListener(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike dismiss, cancel also fires the dialog's cancel listener if one is set.
        dialog.cancel();

    }

}
