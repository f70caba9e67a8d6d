/*
 * Click handler for the brightness-increase button: it raises the stored brightness by 10, saves
 * it, syncs the seek bar and applies the value through updateBrightness.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.view.View;

class BrightnessIncreaseListener implements View.OnClickListener {
    final BrightnessPopMenu brightnessMenu;

    BrightnessIncreaseListener(BrightnessPopMenu menu) {
        brightnessMenu = menu;
    }

    @Override
    public void onClick(View v) {
        // 增大亮度
        int increaseStep = 10;
        int brightness = brightnessMenu.getBrightness();
        brightness += increaseStep;
        // Cap at 255, so 250 + 10 = 260 is stored as 255.
        if (brightness >= 255) {
            brightness = 255;
        }
        brightnessMenu.saveBrightness(brightness);
        if (brightnessMenu.brightnessBar != null) {
            brightnessMenu.brightnessBar.setProgress(brightness);
        }
        brightnessMenu.updateBrightness(brightness);
        // updateBrightness has already queued the hide message; this call replaces it, so the
        // toast still hides 1000 ms later.
        brightnessMenu.startDismiss();
    }
}
