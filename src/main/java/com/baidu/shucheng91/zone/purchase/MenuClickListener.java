/*
 * Item listener for DownloadBarController's menu dialog, reading the listeners that the controller
 * holds.
 */
package com.baidu.shucheng91.zone.purchase;

import android.content.DialogInterface;

/**
 * 类说明：菜单列表点击监听器
 */
class MenuClickListener implements DialogInterface.OnClickListener {
    final DownloadBarController controller;

    MenuClickListener(DownloadBarController controller) {
        this.controller = controller;
    }

    /**
     * 功能说明：处理菜单项点击
     * @param dialog DialogInterface对象
     * @param which 点击按钮
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Item 0 calls onChapterDone(0, null) on the batch listener and item 1 calls onFinished on
        // the retry listener, each only if set; other indexes do nothing.
        switch (which) {
            case 0:
                controller.dismissCurrentDialog();
                if (controller.batchListener != null) {
                    controller.batchListener.onChapterDone(0, null);
                }
                break;
            case 1:
                controller.dismissCurrentDialog();
                if (controller.retryListener != null) {
                    controller.retryListener.onFinished();
                }
                break;
            default: // do nothing
                break;
        }
        // Runs for every item, so a chapter activity is finished whichever item was picked.
        controller.finishChapterActivity();
    }
}
