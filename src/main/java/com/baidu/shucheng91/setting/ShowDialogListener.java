/*
 * Dialog button handler that, for any button, starts a SettingInitTask through SettingOther's
 * waiting-task display.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class ShowDialogListener implements DialogInterface.OnClickListener {

    final SettingOther other;

    ShowDialogListener(SettingOther other) {
        this.other = other;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        other.showWaitingTask(new SettingInitTask(this));
    }
}
