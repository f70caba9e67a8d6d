/*
 * Single-choice handler: which is the chosen option index, saved as the cumulate-time option and
 * used to pick the label from options_cumulate_time when eyeStrainText exists.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

import com.baidu.shucheng.search.R;

class CumulateTimeDialogListener implements DialogInterface.OnClickListener {

    final SettingOther other;

    CumulateTimeDialogListener(SettingOther other) {
        this.other = other;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
        ReadSettings.getInstance().setCumulateTimeOption(which);
        if (other.eyeStrainText != null) {
            other.eyeStrainText.setText(other.getResources().getStringArray(R.array.options_cumulate_time)[which]);
        }
    }
}
