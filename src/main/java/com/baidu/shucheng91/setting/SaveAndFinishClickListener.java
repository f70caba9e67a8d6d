/*
 * Click handler that calls refreshSettings before finish, so the refresh runs while the Setting
 * screen is still alive.
 */
package com.baidu.shucheng91.setting;

import android.view.View;

class SaveAndFinishClickListener implements View.OnClickListener {

    final Setting setting;

    SaveAndFinishClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
        setting.refreshSettings();
        setting.finish();
    }
}
