/*
 * Dialog button listener whose action depends on the menu id fixed at construction. For id 457 it
 * calls togglePlayback(false, true) on listenController; any other id adds nothing. In every case
 * the dialog is then dismissed.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

/**
 * TextViewerActivity内部使用的菜单驳回项单击监听器类。
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;
    /**
     * 菜单项的Id值。
     */
    final int menuId;

    /**
     * 创建直接持有指定实例的菜单单击监听器对象。
     * 
     * @param activity
     *            TextViewerActivity实例。
     * @param menuId
     *            菜单项的Id值。
     */
    DismissClickListener(TextViewerActivity activity, int menuId) {
        super();
        this.activity = activity;
        this.menuId = menuId;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (menuId) {
        case 457:
            // Skipped when listenController is null; the dialog still closes.
            if (activity.listenController != null) {
                activity.listenController.togglePlayback(false, true);
            }
            break;

        default:
            break;
        }
        dialog.dismiss();
    }
}
