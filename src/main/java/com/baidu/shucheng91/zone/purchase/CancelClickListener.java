/*
 * Negative-button listener for DownloadBarController's menu dialog: cancels the dialog, then
 * finishes the hosting activity only when it is a TROChapterActivity.
 */
package com.baidu.shucheng91.zone.purchase;

import android.content.DialogInterface;

/**
 * 类说明：菜单对话框取消按钮点击监听器
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final DownloadBarController controller;

    CancelClickListener(DownloadBarController controller) {
        this.controller = controller;
    }

    /**
     * 功能说明：取消对话框并关闭章节页面
     *
     * @param dialog DialogInterface对象
     * @param which 点击按钮
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        controller.finishChapterActivity();
    }
}
