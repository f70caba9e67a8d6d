/*
 * Stack filter the listen button uses to pick one reader sub-screen to close: it accepts
 * activities of type note_share, ro_chapter, epub_info, chm_viewer2 or ndz_chapter.
 */
package com.baidu.shucheng91.bookread;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityFilter;

class ReaderActivityFilter implements ActivityFilter {
    
    final StopReminderClickListener clickListener;
    
    ReaderActivityFilter(StopReminderClickListener cl) {
        this.clickListener = cl;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        ActivityType type = activity.getActivityType();
        // Matched by ActivityType alone, so any ro_chapter activity qualifies, including a
        // TROChapterActivity.
        if (activity != null &&
                (type == ActivityType.note_share
                ||
                type == ActivityType.ro_chapter ||
                type == ActivityType.epub_info ||
                type == ActivityType.chm_viewer2 ||
                type == ActivityType.ndz_chapter
                )) {
            return true;
        }
        
        return false;
    }
    
}
