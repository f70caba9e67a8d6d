package com.baidu.shucheng91.bookread.text;

import android.content.Intent;

import com.baidu.shucheng91.bookread.text.textpanel.loader.NetTextSource;
import com.baidu.shucheng91.zone.ndaction.ActionExecutor;

/**
 * Runs only while pendingFlag is exactly false. It either finishes the activity or rebuilds the
 * reader from the intent the controller gives.
 */
class ResumeReadCallback implements ActionExecutor {
    final TextViewerActivity activity;

    ResumeReadCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        if (activity.pendingFlag != null && activity.pendingFlag == false) {
            if (activity.ndActionController == null
                    || !activity.ndActionController.openCurrent()) {
                // With no pending action, pendingFlag is set to true before finish, so this path
                // cannot run again.
                if (activity.pendingFlag != null)
                    activity.pendingFlag = true;
                activity.finish();
                return;
            }
            // ndActionController cannot be null here, because of the check above, so finish is
            // never reached.
            if (activity.ndActionController == null) {
                activity.finish();
            } else {
                Intent i = activity.ndActionController.getIntent();
                // When no intent is built, message 7 goes to the UI handler instead of a rebuild.
                if (i == null) {
                    activity.pageReady = false;
                    activity.uiHandler.sendEmptyMessage(7);
                } else {
                    // returnMsg and the auto-play setting are copied to the new intent, so the
                    // rebuilt reader keeps them.
                    i.putExtra("returnMsg", activity.getIntent()
                            .getStringExtra("returnMsg"));
                    i.putExtra("key_auto_playbook", activity.autoPlayMode);
                    activity.overrideIntent = i;
                    // 书的路径和bookID等从新的intent中读取
                    activity.extras = i.getExtras();
                    activity.absolutePath = activity.extras.getString("absolutePath");
                    // Online content is plain text, as ViewerActivity.loadFile takes it.
                    activity.fileExt = ".txt";
                    activity.autoPlayPending = activity.autoPlayMode != 0;
                    activity.initFragmentManager();

                    // The text source is created after the fragment manager and before the chapter
                    // state is read from it.
                    activity.textPanelHelper = new NetTextSource(
                            activity,
                            activity.getIntent().getStringExtra(
                                    "key_primeval_url"),
                            activity.bookId,
                            activity.bookSource,
                            activity.playMode, activity.chapterIndex);

                    activity.textPanelHelper.hasPrevPage();
                    activity.onChapterReady(activity.textPanelHelper
                            .getChapterInfo());

                    // A dirty source moves both the start index and the current index to its page
                    // count.
                    if (activity.textPanelHelper.isDirty()) {
                        activity.startChapterIndex = activity.textPanelHelper
                                .getPageCount();
                        activity.chapterIndex = activity.textPanelHelper
                                .getPageCount();
                    }
                    if (activity.textPanelHelper.getCurrentPage() != null)
                        activity.realPath = activity.textPanelHelper
                                .getCurrentPage().getPath();
                    // lastPath is assigned even when there is no current page, in which case
                    // realPath keeps its old value.
                    activity.absolutePath = activity.realPath;

                    if (activity.uiHandler != null) {
                        activity.uiHandler.sendEmptyMessage(1);
                        // wasPaused tells ReadPriorityRunnable to send message 1 again after
                        // totals load.
                        activity.wasPaused = true;
                    }
                }
            }
        }
    }
}
