/*
 * Dialog button that stops auto page turning by closing the dialog and clearing autoScrolling.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

/**
 * TextViewerActivity内部使用的停止自动翻页项单击监听器类。
 */
class StopReadingClickListener implements DialogInterface.OnClickListener {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定菜单项单击监听器对象。
     * 
     * @param activity
     *            TextViewerActivity实例。
     */
    StopReadingClickListener(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // AutoPageThread notices the cleared flag after at most one 100 ms sleep slice and then
        // runs its cleanup.
        activity.autoScrolling = false;
    }

}
