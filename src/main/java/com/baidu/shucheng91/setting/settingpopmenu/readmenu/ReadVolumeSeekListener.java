/*
 * Seeks the controller to the bar's progress only when the user releases the bar; start and change
 * events do nothing, so dragging has no effect on playback until release.
 */
package com.baidu.shucheng91.setting.settingpopmenu.readmenu;

import android.widget.SeekBar;

class ReadVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ReadSettingPopMenu menu;

	ReadVolumeSeekListener(ReadSettingPopMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (menu.readControl != null) {
			menu.readControl.seekTo(seekBar.getProgress());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		//do nothing
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		//do nothing
	}

}
