/*
 * Applies split-service events on the handler's thread. Message 0 carries a Bundle whose progress
 * value goes to the progress bar. Message 1, sent when splitting completes, empties both chapter
 * lists and then reloads and redraws them.
 */
package com.baidu.shucheng91.bookread.text.readfile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ProgressReloadHandler extends Handler {
    final ChapterIdentify activity;
    ProgressReloadHandler(ChapterIdentify activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // -1 is used when the bundle holds no progress value.
                int progress = ((Bundle)msg.obj).getInt("progress", -1);
                if(activity.progressBar != null){
                    activity.progressBar.setProgress(progress);
                }
                break;
            case 1:
                if (activity.chapters != null) {
                    activity.chapters.clear();
                }
                if (activity.chapterPages != null) {
                    activity.chapterPages.clear();
                }
                activity.loadChapters();
                activity.clearSecondTabSelection();
                break;
            default:
                break;
        }
    }
}
