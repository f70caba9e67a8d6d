/*
 * Dialog button handler that only dismisses its dialog, so the cancel listeners that dlg.cancel
 * would run stay silent.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final SettingOther other;

    DismissDialogListener(SettingOther other) {
        this.other = other;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }

}
