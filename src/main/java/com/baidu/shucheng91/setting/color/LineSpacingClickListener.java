/*
 * Applies a line spacing picked from a list dialog. The list index starts at 0 while spacing
 * starts at 1, so index 0 stores spacing 1 and index 20 stores 21.
 */
package com.baidu.shucheng91.setting.color;

import android.content.DialogInterface;

import com.baidu.shucheng91.setting.ReadSettings;

class LineSpacingClickListener implements DialogInterface.OnClickListener {

	final ColorSetting setting;
	
	LineSpacingClickListener(ColorSetting setting) {
		this.setting = setting;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        ReadSettings.getInstance().setLineSpacing(which + 1);
        setting.lineSpacingValue.setText("" + ReadSettings.getInstance().getLineSpacing());
        setting.demoPanel.setV_spacing(which + 1);
        setting.demoPanel.invalidate();
        // Only index 20, stored as spacing 21, leaves the default-layout flag as it is; any other
        // choice clears it.
        if (which != 20) {
            ReadSettings.getInstance().setUseDefaultLayout(false);
        }
        dialog.dismiss();
	}

}
