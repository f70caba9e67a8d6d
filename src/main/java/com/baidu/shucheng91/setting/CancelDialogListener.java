/*
 * Dialog button handler that cancels its dialog for any button, so cancel listeners run instead of
 * a plain dismiss.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final SettingOther other;

    CancelDialogListener(SettingOther other) {
        this.other = other;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        dlg.cancel();
    }

}
