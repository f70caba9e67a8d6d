/*
 * Seek bar listener for a RollingBarPanel: it saves speed changes, relays events to the panel
 * callback and drives the percent label.
 */
package com.baidu.shucheng91.common;

import android.view.View;
import android.widget.SeekBar;

import com.baidu.shucheng91.setting.ReadSettings;

class RollingSeekListener implements SeekBar.OnSeekBarChangeListener {
	final RollingBarPanel panel;

	RollingSeekListener(RollingBarPanel rollingBarPanel) {
		panel = rollingBarPanel;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags are saved, with false as the last argument. Progress set in code by
		// revealPanel still updates the callback and the label.
		if (fromUser) {
			ReadSettings.getInstance().setRolling(ReadSettings.getInstance().getRollingType(), progress, false);
		}

		if (panel.callback != null) {
			panel.callback.onProgressChanged(progress);
		}

		if (panel.percentText != null) {
			panel.percentText.setVisibility(View.VISIBLE);
		}
		panel.scheduleHide();
		panel.updatePercentText(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (panel.callback != null) {
			panel.callback.onTrackingStarted();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// On release the stored speed is written again with true as the last argument, but only
		// while canShowPanel holds.
		if (panel.canShowPanel()) {
			ReadSettings.getInstance().setRolling(ReadSettings.getInstance().getRollingType(),
					ReadSettings.getInstance().getRollingSpeed(), true);

			if (panel.callback != null) {
				panel.callback.onTrackingStopped();
			}
		}
	}
}
