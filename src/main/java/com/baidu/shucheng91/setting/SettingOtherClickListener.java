/*
 * Click handler for the SettingOther screen that routes each tapped row by view id. Two rows open
 * the reading-UI and typesetting activities, four rows show numbered dialogs through the activity,
 * and the clear-cache row measures the cache for the two paths carried in the activity's intent.
 * When that finds nothing, a toast says the cache is empty; otherwise ClearCacheActivity opens
 * with the same two path extras. Unmatched ids do nothing.
 */
package com.baidu.shucheng91.setting;

import android.content.Intent;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;

class SettingOtherClickListener implements View.OnClickListener {

    private final SettingOther activity;

    SettingOtherClickListener(SettingOther activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.read_setting_layout:
            {
                Intent acIn = new Intent(activity, SettingReadUIActivity.class);
                activity.startActivity(acIn);
                break;
            }
            case R.id.typeset_setting_layout:
            {
                Intent acIn = new Intent(activity, SettingTypeSet.class);
                activity.startActivity(acIn);
                break;
            }
            case R.id.panel_page_setting:
                activity.showDialog(9);
                break;
            case R.id.panel_screen_orientation:
                activity.showDialog(5);
                break;
            case R.id.panel_eye_strain:
                activity.showDialog(6);
                break;
            case R.id.panel_keep_screen_on:
                activity.showDialog(10);
                break;
            case R.id.layout_clear_cache:
            {
                // The row stays unclickable while the cache is measured and the next step chosen,
                // and it is re-enabled afterwards whichever branch runs.
                view.setClickable(false);
                ClearCacheActivity.startCacheClear(
                        activity.getIntent().getStringExtra("absolutePath"),
                        activity.getIntent().getStringExtra("real_path"));
                // cacheSize is a static field on ClearCacheActivity, read only after
                // startCacheClear has run with these paths.
                if (ClearCacheActivity.cacheSize == 0) {
                    Toaster.showResource(R.string.tv_cache_empty);
                } else {
                    Intent acIn = new Intent(activity, ClearCacheActivity.class);
                    acIn.putExtra("absolutePath",
                            activity.getIntent().getStringExtra("absolutePath"));
                    acIn.putExtra("real_path",
                            activity.getIntent().getStringExtra("real_path"));
                    activity.startActivity(acIn);
                }
                view.setClickable(true);
            }

            default:
                break;
        }
    }
}
