/*
 * Acts as an activity filter that accepts an activity only when its activity type equals
 * ActivityType.text_view.
 */
package com.baidu.shucheng91.favorite;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityFilter;

class ActivityTypeFilter implements ActivityFilter {
    final BookNoteFragment owner;

    ActivityTypeFilter(BookNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        // equals is called on the constant, so a null activity type gives false instead of
        // throwing.
        return ActivityType.text_view.equals(activity.getActivityType());
    }
}
