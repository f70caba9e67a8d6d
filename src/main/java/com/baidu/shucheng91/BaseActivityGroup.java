package com.baidu.shucheng91;

import android.app.ActivityGroup;

import com.stats.agent.StatsAgent;

/**
 * Base of the screens that embed other activities (the settings tabs); reports resumes and pauses
 * to the statistics agent like BaseActivity does.
 */
public class BaseActivityGroup extends ActivityGroup {

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reported here is matched by a pause report in onPause; keep the two calls
        // paired.
        StatsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(this);
    }
}
