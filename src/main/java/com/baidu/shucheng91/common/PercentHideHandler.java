/*
 * Handler that hides a RollingBarPanel's percent label on MSG_HIDE_PERCENT, leaving it INVISIBLE
 * so it still takes layout space. scheduleHide posts that message with a one-second delay.
 */
package com.baidu.shucheng91.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PercentHideHandler extends Handler {
	final RollingBarPanel panel;

	PercentHideHandler(RollingBarPanel rollingBarPanel) {
		panel = rollingBarPanel;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case RollingBarPanel.MSG_HIDE_PERCENT:
			if (this.panel.percentText != null) {
				this.panel.percentText.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
