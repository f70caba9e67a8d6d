/*
 * Closes the read menu when the space bar view is tapped; clicks from other ids fall through the
 * switch and do nothing.
 */
package com.baidu.shucheng91.setting.settingpopmenu.readmenu;

import android.view.View;

import com.baidu.shucheng.search.R;

class ReadSettingClickListener implements View.OnClickListener {
	final ReadSettingPopMenu menu;

	ReadSettingClickListener(ReadSettingPopMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.space_bar:
			menu.dismiss();
			break;
		}
	}

}
