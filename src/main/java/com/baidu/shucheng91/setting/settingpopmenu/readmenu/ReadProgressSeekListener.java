/*
 * Connects the progress seek bar, whose max is 1000, to the controller on release and to the
 * percent label on every change.
 */
package com.baidu.shucheng91.setting.settingpopmenu.readmenu;

import android.widget.SeekBar;

class ReadProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ReadSettingPopMenu menu;

	ReadProgressSeekListener(ReadSettingPopMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Scales the bar to the range 0 to 1: progress 523 gives 0.523, which is passed to
		// setTextSize.
		float progress = seekBar.getProgress() / 1000.0f;
		if (menu.readControl != null) {
			menu.readControl.setTextSize(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		//do nothing
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Shows tenths of the bar value plus a trailing "0": progress 523 becomes 52.3 and is
		// shown as "52.30%".
		float per = seekBar.getProgress() / 10.0f;
		menu.percentText.setText(per + "0" + "%");
	}

}
