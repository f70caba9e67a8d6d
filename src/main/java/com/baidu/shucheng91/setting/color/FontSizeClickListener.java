/*
 * Applies a font size picked from a list dialog: stores the index, shows the size on the settings
 * screen, resizes the preview text, and clears the default-layout flag unless index 8 was picked.
 */
package com.baidu.shucheng91.setting.color;

import android.content.DialogInterface;

import com.baidu.shucheng91.setting.ReadSettings;

class FontSizeClickListener implements DialogInterface.OnClickListener {

	final ColorSetting setting;
	
	FontSizeClickListener(ColorSetting setting) {
		this.setting = setting;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        ReadSettings.getInstance().setFontSize(which, true);
        // The displayed size is the stored value plus 12, e.g. index 4 shows 16.
        setting.fontSizeValue.setText("" + (ReadSettings.getInstance().getFontSize() + 12));
        setting.demoPanel.setTextsize(which + 12);
        if (which != 8) {
            ReadSettings.getInstance().setUseDefaultLayout(false);
        }
        setting.demoPanel.invalidate();
        dialog.dismiss();
	}
}
