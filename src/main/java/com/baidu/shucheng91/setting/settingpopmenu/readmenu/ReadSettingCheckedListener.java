/*
 * Turns a newly checked radio button into a mode number through radioIdToMode and passes it to the
 * controller's setSpeed when a controller is set.
 */
package com.baidu.shucheng91.setting.settingpopmenu.readmenu;

import android.widget.RadioGroup;

class ReadSettingCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final ReadSettingPopMenu menu;

	ReadSettingCheckedListener(ReadSettingPopMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int mode = menu.radioIdToMode(checkedId);
		if (menu.readControl != null) {
			menu.readControl.setSpeed(mode);
		}
	}

}
