/*
 * Dialog button handler that only cancels the dialog; the SettingOther it holds is not used.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class SettingOtherCancelListener implements DialogInterface.OnClickListener {
    final SettingOther other;

    SettingOtherCancelListener(SettingOther settingOther) {
        this.other = settingOther;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
