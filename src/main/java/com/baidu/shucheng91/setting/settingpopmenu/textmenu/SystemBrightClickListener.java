/*
 * Click handler for the system-brightness button: each tap flips its selected state, stores the
 * choice in ReadSettings, applies the brightness mode to the activity and disables the manual
 * controls while the option is on.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.ScreenBrightness;
import com.baidu.shucheng91.setting.ReadSettings;

class SystemBrightClickListener implements View.OnClickListener {
    final BrightnessPopMenu brightnessMenu;

    SystemBrightClickListener(BrightnessPopMenu menu) {
        brightnessMenu = menu;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_system_bright:
                boolean b = !brightnessMenu.systemBrightButton.isSelected();
                brightnessMenu.systemBrightButton.setSelected(b);
                // The manual bar and buttons are enabled only when system brightness is off.
                brightnessMenu.setControlsEnabled(!b);
                ReadSettings.getInstance().setUseSystemBrightness(b);
                ScreenBrightness.applyBrightnessMode(brightnessMenu.activity3, b);
                break;
            default:
                break;
        }
    }
}
