/*
 * Handler for the reader's exit messages, using the static exitRequested flag shared by all
 * activity instances. Message 2 reconfigures any live download task and exits at once. Message 1
 * shows dialog 460 while a download task is alive and otherwise exits. Message 3 reconfigures a
 * live task, shows the add_shelf_fail toast and exits. Both 1 and 3 skip their action while
 * exitRequested is set, then clear it.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;

class TextViewerMessageHandler extends Handler {
    final TextViewerActivity activity;

    TextViewerMessageHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.leavingReader = false;
                activity.listenPlaying = false;

                if (DownloadTaskManager.isTaskAlive()) {
                    DownloadTaskManager.configureTask(true, false);
                }

                activity.hideWaitingLayer();
                activity.exitReader();
                break;
            case 1:
                if (!TextViewerActivity.exitRequested) {
                    if (DownloadTaskManager.isTaskAlive()) {
                        // The reader stays open here; neither hideWaitingLayer nor exitReader is
                        // called on this path.
                        activity.showDialog(460);
                    } else {
                        activity.hideWaitingLayer();
                        activity.exitReader();
                    }
                }
                activity.listenPlaying = false;
                TextViewerActivity.exitRequested = false;
                break;
            case 3:
                if (!TextViewerActivity.exitRequested) {
                    if (DownloadTaskManager.isTaskAlive()) {
                        DownloadTaskManager.configureTask(true, false);
                    }

                    Toaster.showResource(R.string.add_shelf_fail);

                    activity.hideWaitingLayer();
                    activity.exitReader();
                }
                // listenPlaying and leavingReader are reset even when the exit was skipped.
                activity.listenPlaying = false;
                activity.leavingReader = false;
                TextViewerActivity.exitRequested = false;
                break;
            default:
                break;
        }
    }
}
