/*
 * Seek-bar listener for the brightness menu: while the user drags, each new progress value is
 * applied to the window and shown as a percent; the value is saved only when the drag ends.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.baidu.shucheng91.common.ScreenBrightness;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BrightnessPopMenu brightnessMenu;

    BrightnessSeekListener(BrightnessPopMenu menu) {
        brightnessMenu = menu;
    }
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // 亮度变化结束
        brightnessMenu.saveBrightness(seekBar.getProgress());
        // Hides the toast at once; the timer that updateBrightness started may still fire later.
        brightnessMenu.toastView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(final SeekBar seekBar,
                                  final int progress, final boolean fromUser) {
        // 亮度变化中
        if(fromUser) {
            Log.e("percent", Integer.toString(progress));
            ScreenBrightness.setWindowBrightnessCompensated(brightnessMenu.activity3, progress);
            brightnessMenu.toastView.setVisibility(View.VISIBLE);
            // For example, progress 64 gives 64 / 255.0 * 100 = 25.09, shown as 25%.
            brightnessMenu.percentText.setText(((int) ((progress / 255.0) * 100))
                    + "%");
            brightnessMenu.updateBrightness(progress);
        }
    }
}
