/*
 * Handles the four bottom-bar buttons of the read-aloud menu, driving the TTS controller and the
 * menu's own layouts; each controller call is skipped when no controller has been set.
 */
package com.baidu.shucheng91.setting.settingpopmenu.readmenu;

import android.view.View;

import com.baidu.shucheng.search.R;

class ReadMenuClickListener implements View.OnClickListener {
	final ReadSettingPopMenu menu;

	ReadMenuClickListener(ReadSettingPopMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Black mode shows the panel's black layer and then hides the menu at once, with no
		// slide-out animation.
		case R.id.LinearLayoutReadBlackMode:
			if (menu.panel != null) {
				menu.panel.showBlackLayer();
			}
			menu.hideMenuWithoutAnimation();
			break;
		case R.id.LinearLayoutReadPlay:
			if (menu.readControl != null) {
				menu.readControl.togglePlayPause();
			}
			break;
		case R.id.LinearLayoutReadSetting:
			// Toggles between the settings panel and the progress row so only one of them is
			// visible, and pauses playback whichever way it switches.
			if (menu.settingLayout.getVisibility() == View.VISIBLE) {
				menu.settingLayout.setVisibility(View.GONE);
				menu.topLayout.setVisibility(View.VISIBLE);
			} else {
				menu.settingLayout.setVisibility(View.VISIBLE);
				menu.topLayout.setVisibility(View.GONE);
			}
			if (menu.readControl != null) {
				menu.readControl.pause();
			}
			break;
		// Quit stops and resets the controller before hiding the menu without animation.
		case R.id.LinearLayoutReadQuit:
			if (menu.readControl != null) {
				menu.readControl.stopAndReset();
			}
			menu.hideMenuWithoutAnimation();
			break;
		}
	}

}
