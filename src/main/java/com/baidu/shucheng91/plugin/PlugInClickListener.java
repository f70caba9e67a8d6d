/*
 * Routes clicks from the plugin detail screen by view id. The install button and the progress bar
 * both start installation, the uninstall button removes the plugin, the left view closes the
 * activity, and any other id is ignored.
 */
package com.baidu.shucheng91.plugin;

import android.view.View;

import com.baidu.shucheng.search.R;

class PlugInClickListener implements View.OnClickListener {

    final PlugInDetailActivity activity;

    PlugInClickListener(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_install:
            case R.id.pgb_installing:
                activity.installPlugin();
                break;
            case R.id.btn_uninstall:
                activity.uninstallPlugin();
                break;
            case R.id.left_view:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
