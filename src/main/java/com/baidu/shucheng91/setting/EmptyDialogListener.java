/*
 * Dialog button handler with an empty body, for buttons whose click needs nothing beyond the
 * dialog's default behavior.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {

    final SettingOther other;

    EmptyDialogListener(SettingOther other) {
        this.other = other;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
    }

}
