/*
 * Click handler for the brightness-decrease button: it lowers the menu's stored brightness by 10,
 * saves it, moves the seek bar to match and hands the value to updateBrightness.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.view.View;

class BrightnessDecreaseListener implements View.OnClickListener {
    final BrightnessPopMenu brightnessMenu;

    BrightnessDecreaseListener(BrightnessPopMenu menu) {
        brightnessMenu = menu;
    }

    @Override
    public void onClick(View v) {
        // 减小亮度
        int decreaseStep = 10;// 递减间隔
        int brightness = brightnessMenu.getBrightness();
        brightness -= decreaseStep;
        // Clamp to the bottom of the 0-255 range, so 6 - 10 = -4 becomes 0.
        if (brightness <= 0) {
            brightness = 0;
        }
        brightnessMenu.saveBrightness(brightness);
        if (brightnessMenu.brightnessBar != null) {
            brightnessMenu.brightnessBar.setProgress(brightness);
        }
        brightnessMenu.updateBrightness(brightness);
    }
}
