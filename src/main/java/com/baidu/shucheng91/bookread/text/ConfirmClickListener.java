/*
 * Confirm button listener that reconfigures DownloadTaskManager and then leaves the reader.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;

/**
 * TextViewerActivity内部使用的菜单确认项单击监听器类。
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定TextViewerActivity实例的对象。
     * 
     * @param activity
     *            TextViewerActivity实例。
     */
    ConfirmClickListener(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Runs before exitReader, so the task setting is applied while the activity is still
        // alive.
        DownloadTaskManager.configureTask(true, false);
        activity.exitReader();
    }

}
