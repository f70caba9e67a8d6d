/*
 * Handler for the negative button; it cancels the dialog and does nothing with the SettingOther it
 * keeps.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class SettingOtherNegativeListener implements DialogInterface.OnClickListener {
    final SettingOther other;

    SettingOtherNegativeListener(SettingOther settingOther) {
        this.other = settingOther;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
