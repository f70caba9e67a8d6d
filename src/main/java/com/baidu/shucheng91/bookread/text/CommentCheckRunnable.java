/*
 * Runnable that hides the ad view for a licensed chapter and shows it otherwise. It sends message
 * 105 to uiHandler only when that hide or show call returns true.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.zone.novelzone.ChapterInfo;

class CommentCheckRunnable implements Runnable {
    final ChapterInfo zoneInfo;
    final TextViewerActivity activity;

    CommentCheckRunnable(TextViewerActivity activity, ChapterInfo zoneInfo) {
        this.activity = activity;
        this.zoneInfo = zoneInfo;
    }

    @Override
    public void run() {
        // With a null chapter nothing changes and no message is sent.
        if (zoneInfo != null) {
            if (zoneInfo.isLicensed()) {
                if (activity.hideAdView()) {
                    activity.uiHandler.sendEmptyMessage(105);
                }
            } else {
                if (activity.showAdView())
                    activity.uiHandler.sendEmptyMessage(105);
            }
        }
    }
}
