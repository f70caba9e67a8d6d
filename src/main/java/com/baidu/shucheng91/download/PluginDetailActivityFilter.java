package com.baidu.shucheng91.download;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityFilter;

/**
 * Finds the plug-in screen, which installs a downloaded plug-in itself.
 */
class PluginDetailActivityFilter implements ActivityFilter {
    final DownloadData data;

    PluginDetailActivityFilter(DownloadData data) {
        this.data = data;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        // Matches on the activity type only, so any plug-in screen matches whatever data is.
        return ActivityType.plugin_detail.equals(activity.getActivityType());
    }
}
