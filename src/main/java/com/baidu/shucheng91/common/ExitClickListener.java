/*
 * Click listener for a RollingBarPanel's exit button: it dismisses the panel, then reports it
 * hidden to the callback with the jump flag set to true, and ignores any other view id.
 */
package com.baidu.shucheng91.common;

import android.view.View;

import com.baidu.shucheng.search.R;

class ExitClickListener implements View.OnClickListener {
	final RollingBarPanel panel;

	ExitClickListener(RollingBarPanel rollingBarPanel) {
		panel = rollingBarPanel;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rolling_exit:
			panel.dismissPanel();
			if (panel.callback != null) {
				panel.callback.onPanelHidden(panel.panelView, true);
			}
			break;
		default:
			break;
		}

	}
}
