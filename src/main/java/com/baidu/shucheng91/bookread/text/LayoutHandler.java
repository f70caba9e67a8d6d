/*
 * Handles the messages that follow text layout, and does nothing while pendingFlag is null or
 * true. Message 60634 updates the chapter index, id and name from textPanelHelper and shows the
 * name. Any other message marks the page ready and runs the post-layout steps: hiding waiting
 * views, recording a pending jump's end position, rebuilding the setting menu, an optional refresh
 * or delayed chapterHandler message, showing the percent panel when auto-scroll should resume, and
 * re-enabling a pending chapter jump. Finally it either schedules a delayed refresh or shows the
 * guide.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.guide.GuidePosition;
import com.baidu.shucheng91.common.guide.GuideWizard;

/**
 * TextViewerActivity内部用于处理文本加载完成后的Handler类。
 */
class LayoutHandler extends Handler {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定TextViewerActivity实例的Handler对象。
     * 
     * @param activity 需要被持有的TextViewerActivity实例。
     */
    LayoutHandler(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.pendingFlag == null) {
            return;
        }
        synchronized (activity.pendingFlag) {
            if (activity.pendingFlag == true) {
                return;
            }
        }
        if (msg.what == 60634) {
            // arg1 carries the chapter index, and startChapterIndex is set to the same value.
            activity.chapterIndex = msg.arg1;
            activity.startChapterIndex = activity.chapterIndex;
            activity.chapterKey = activity.textPanelHelper.getChapterInfo().getChapterId();
            activity.chapterName = activity.textPanelHelper.getChapterInfo().getChapterName();
            ((TextView) activity.findViewById(R.id.name_label))
                    .setText(activity.chapterName);
        } else {
            activity.textDraw.invalidate();
            synchronized (activity.pageReady) {
                activity.pageReady = true;
                if (activity.isWaitingShown()) {
                    activity.hideWaiting();
                    if (activity.textDraw != null) {
                        activity.textDraw.setWaiting(false);
                    }
                }
    
                activity.hideWaitingLayer();
                if (activity.menuCallback.jumpPending) {
                    // saveFlipInfo fills a new OffsetInfo with the position reached. jumpPending
                    // is then cleared so this runs once per jump.
                    activity.menuCallback.endMark = new OffsetInfo();
                    activity.saveFlipInfo(activity.menuCallback.endMark);
    
                    activity.menuCallback.jumpPending = false;
                }
                activity.initSettingMenu();
                // refreshOnLayout takes precedence. When both flags are set, autoPlayMode stays
                // set until a later layout message.
                if (activity.refreshOnLayout) {
                    activity.refreshOnLayout = false;
                    activity.refreshPage();
                } else if (activity.autoPlayMode != 0) {
                    activity.autoPlayMode = 0;
                    activity.wasOnline = false;
                    activity.chapterHandler.sendEmptyMessageDelayed(0, 500);
                }
                // The panel appears only when the activity is resumed, autoScroll2 is set and the
                // scroll loop is not running. adjustHandler then gets message 0 after 3 seconds.
                if (activity.resumed && activity.autoScroll2 && activity.autoScrolling == false) {
                    if (activity.percentIndicator != null) {
                        activity.percentIndicator.showPanel(true);
                    }
                    activity.adjustHandler.sendEmptyMessageDelayed(0, 3000);
                }
                if (activity.pendingChapterJump != null) {
                    activity.pendingChapterJump.setEnabled(true);
                }
            }
            if (activity.delayedRefresh) {
                // Passes this handler, not the activity, to ViewerRefreshHandler. The guide is not
                // shown on this pass.
                new ViewerRefreshHandler(this).sendEmptyMessageDelayed(0, 100);
                activity.delayedRefresh = false;
            } else {
                GuideWizard.show(activity, GuidePosition.text_viewer);
            }
        }
    }

}
