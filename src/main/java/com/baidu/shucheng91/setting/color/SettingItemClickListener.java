/*
 * Routes clicks on the setting rows of the color settings screen. Size, character spacing and line
 * spacing open the managed dialogs with ids 1, 3 and 4; typeface opens the typeface screen for a
 * result; color opens the color picker.
 */
package com.baidu.shucheng91.setting.color;

import android.content.Intent;
import android.view.View;

import com.baidu.shucheng.search.R;

class SettingItemClickListener implements View.OnClickListener {

	final ColorSetting settings;
	
	SettingItemClickListener(ColorSetting settings) {
		this.settings = settings;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks from views with any other id fall through without effect.
		switch (v.getId()) {
        /// 字号
        case R.id.label_font_size:
            settings.showDialog(1);
            break;
        /// 字型
        case R.id.label_font_style:
            Intent intent0 = new Intent(settings, TypefaceActivity.class);
            // Request code 4001 identifies the typeface screen's result when the settings screen
            // receives it.
            settings.startActivityForResult(intent0, 4001);
            break;
        case R.id.label_font_color:
            Intent intent2 = new Intent(settings, ColorPickerActivity.class);
            // Passes mode 0 under mode_setting; the picker is started without waiting for a
            // result.
            intent2.putExtra("mode_setting", 0);
            settings.startActivity(intent2);
            break;
        case R.id.label_font_spacing:
            settings.showDialog(3);
            break;
        case R.id.label_line_spacing:
            settings.showDialog(4);
            break;
        }
	}

}
