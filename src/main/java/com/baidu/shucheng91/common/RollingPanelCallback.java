/*
 * Hooks a RollingBarPanel host implements to react to the panel being shown or hidden and to seek
 * bar tracking and progress.
 */
package com.baidu.shucheng91.common;

import android.view.View;

public interface RollingPanelCallback {
	void onTrackingStopped();

	void onPanelShown(View mainView, boolean vertical, boolean invert);

	void onPanelHidden(View mainView, boolean doGoto);

	void onTrackingStarted();

	void onProgressChanged(int progress);
}
