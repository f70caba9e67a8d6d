/*
 * Click handler that finishes its SettingTypeSet host, whichever view was clicked.
 */
package com.baidu.shucheng91.setting;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final SettingTypeSet host;

    FinishClickListener(SettingTypeSet host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.finish();
    }
}
