/*
 * Publishes the reading percentage from textDraw to PanelStatus, the battery banner and the listen
 * menu, and updates the bookmark state of a visible setting menu. A value of 1.0 is lowered to
 * 0.999 when more content follows, so the book does not show as finished while a next chapter or
 * file exists. Nothing happens while textDraw is null.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng91.bookread.text.textpanel.PanelStatus;
import com.baidu.shucheng91.util.LogUtils;

/**
 * 用于更新阅读进度的Handler类。
 */
class ProgressUpdateHandler extends Handler {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定TextViewerActivity实例的Handler对象。
     * 
     * @param activity
     *            TextViewerActivity实例。
     */
    ProgressUpdateHandler(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.textDraw != null) {
            float showPercent = activity.textDraw.getShowPercent();
            LogUtils.logDebug(TextViewerActivity.TAG, "next => currentPosition:"
                    + activity.filePosition + ",currentChapterIndex:"
                    + activity.startChapterIndex + ",percent:" + showPercent);
            if (showPercent >= 1.0f) {
                // 还有下一章时不设置为100%
                boolean hasNext = false;
                // hasNext comes from one of three sources. In online mode chapterIndex is compared
                // with the last index; e.g. index 8 of 10 chapters has a next. Books ending in
                // .ndz, .epub or .chm check nextFile. In ndb1Online mode the isLast extra is read
                // with a default of true, so a missing extra means no next.
                if (activity.isOnlineMode()) {
                    if (activity.novelZoneManager != null
                            && activity.chapterIndex < activity.novelZoneManager.getTotalChapters() - 1) {
                        hasNext = true;
                    }
                } else if (activity.hasFileExt(".ndz") || activity.hasFileExt(".epub")
                        || activity.hasFileExt(".chm")) {
                    hasNext = activity.nextFile != null;
                } else if (activity.ndb1Online
                        && !activity.getIntent().getBooleanExtra("isLast", true)) {
                    hasNext = true;
                }
                if (hasNext) {
                    showPercent = 0.999f;
                }
            }
            PanelStatus.getInstance().setPercent(showPercent);
            // 使进度条同步变化
            if (activity.batteryBanner != null) {
                activity.batteryBanner.setPercent(showPercent);
            }
            if (activity.listenMenu != null) {
                activity.listenMenu.setProgressFraction(showPercent, 1000);
            }
            try {
                // The bookmark state is rechecked on every progress message so the icon follows
                // page turns.
                if (activity.settingMenu != null && activity.settingMenu.isShowing()) {
                    if (activity.hasBookmark()) {
                        activity.settingMenu.setBookmarkSelected();
                    } else {
                        activity.settingMenu.setBookmarkUnselected();
                    }
                }
            } catch (NullPointerException e) {

            }
        }
    }
}
