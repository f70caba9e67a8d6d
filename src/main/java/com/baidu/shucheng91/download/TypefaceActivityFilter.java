package com.baidu.shucheng91.download;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityFilter;

/**
 * Finds the font screen, which installs a downloaded font itself.
 */
class TypefaceActivityFilter implements ActivityFilter {
    final DownloadData data;

    TypefaceActivityFilter(DownloadData data) {
        this.data = data;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        // Matches on the activity type only, so any font screen matches whatever data is.
        return ActivityType.typeface.equals(activity.getActivityType());
    }
}
