/*
 * Touch listener that turns a leftward swipe into back navigation. A move counts as a swipe once
 * it has gone more than 40 pixels left of the down point and further left than vertically. On
 * release, a recorded swipe navigates back unless whole-disk search is on.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.view.MotionEvent;
import android.view.View;

class SwipeToParentListener implements View.OnTouchListener {
	final FileBrowser browser;
	float downX = 0, downY = 0;
	boolean swiping = false;

	SwipeToParentListener(FileBrowser owner) {
		super();
		this.browser = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float swipeSpace = 40;
		boolean continousEvent = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			swiping = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) { // 横向左滑动
			if ((downX - event.getX() > swipeSpace)
					&& (Math.abs(downY - event.getY()) < downX - event.getX())) {
				swiping = true;
				continousEvent = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (swiping && !this.browser.wholeDiskSearch) {
				this.browser.handleBackNavigation();

				swiping = false;
				downX = 0f;
				downY = 0f;
				continousEvent = true;
			}
		}
		// Only swipe moves and the navigating release return true and are consumed; down events
		// and other moves return false.
		return continousEvent;
	}
}
