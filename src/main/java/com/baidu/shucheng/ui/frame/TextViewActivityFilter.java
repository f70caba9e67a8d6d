/*
 * ActivityFilter that accepts a candidate activity only when its getActivityType() is text_view. A
 * null candidate is rejected instead of being dereferenced.
 */
package com.baidu.shucheng.ui.frame;

import com.baidu.shucheng91.common.ActivityFilter;

class TextViewActivityFilter implements ActivityFilter {
    final BaseActivity activity;

    TextViewActivityFilter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(BaseActivity topActivity) {
        if (topActivity != null) {
            ActivityType activityType = topActivity.getActivityType();
            return activityType == ActivityType.text_view;
        }
        return false;
    }

}
