/*
 * Applies the keep-screen-on choice: which, the chosen option index, goes to
 * ScreenSettings.setKeepScreenOn and also picks the label from options_keep_screen_on, so that
 * array's order must match the indexes the setting takes.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.setting.power.ScreenSettings;

class KeepScreenOnDialogListener implements DialogInterface.OnClickListener {

    final SettingOther other;

    KeepScreenOnDialogListener(SettingOther other) {
        this.other = other;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
        ScreenSettings.setKeepScreenOn(which);
        if (other.keepScreenOnText != null) {
            other.keepScreenOnText.setText(other.getResources().getStringArray(R.array.options_keep_screen_on)[which]);
        }
    }

}
