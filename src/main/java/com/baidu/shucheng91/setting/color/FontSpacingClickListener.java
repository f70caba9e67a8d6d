/*
 * Applies a character spacing picked from a list dialog: sets the preview's horizontal spacing,
 * stores the index, shows the stored value, and clears the default-layout flag unless index 2 was
 * chosen.
 */
package com.baidu.shucheng91.setting.color;

import android.content.DialogInterface;

import com.baidu.shucheng91.setting.ReadSettings;

class FontSpacingClickListener implements DialogInterface.OnClickListener {

	final ColorSetting setting;
	
	FontSpacingClickListener(ColorSetting setting) {
		this.setting = setting;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        setting.demoPanel.setH_spacing(which);
        setting.demoPanel.invalidate();
        ReadSettings.getInstance().setFontSpacing(which);

        // Shows the value read back from settings, not the raw index, so the label matches what
        // was stored.
        setting.fontSpacingValue.setText("" + ReadSettings.getInstance().getFontSpacing());
        if (which != 2) {
            ReadSettings.getInstance().setUseDefaultLayout(false);
        }
        dialog.dismiss();
	}
}
