/*
 * Handles a pick in the screen-orientation list: shows the chosen label, dismisses the dialog,
 * marks SettingOther as changed and saves the choice as a custom orientation.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class SettingOtherChoiceListener implements DialogInterface.OnClickListener {
    final SettingOther other;

    SettingOtherChoiceListener(SettingOther settingOther) {
        this.other = settingOther;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.other.orientationText != null) {
            this.other.orientationText.setText(SettingOther.orientationOptions[which]);
        }
        dialog.dismiss();
        this.other.settingChanged = true;
        ReadSettings.getInstance().setCustomOrientation(true);
        // The list position itself is saved as the orientation, so the order of orientationOptions
        // sets the stored value.
        ReadSettings.getInstance().setScreenOrientation(which);
    }
}
