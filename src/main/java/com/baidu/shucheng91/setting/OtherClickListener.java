/*
 * Click handler that opens SettingOther's reset dialog, whichever view it is attached to.
 */
package com.baidu.shucheng91.setting;

import android.view.View;

class OtherClickListener implements View.OnClickListener {

    final SettingOther other;

    OtherClickListener(SettingOther other) {
        this.other = other;
    }

    @Override
    public void onClick(View view) {
        other.showResetDialog();
    }
}
