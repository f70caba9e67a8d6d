/*
 * After layout, left-aligns a BookCoverLayout's name text when it wraps onto several lines and
 * centers it horizontally when it fits on one line.
 */
package com.baidu.shucheng91.common.view;

import android.view.Gravity;
import android.view.ViewTreeObserver;

class LineCountGravityListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final BookCoverLayout layout;
	
	LineCountGravityListener(BookCoverLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void onGlobalLayout() {
		if (layout.nameView != null) {
			// Unregistered on its first run with a name view, so the gravity is decided once; a
			// null nameView leaves it registered.
			layout.nameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			if (layout.nameView.getLineCount() > 1) {
				layout.nameView.setGravity(Gravity.LEFT);
			} else {
				layout.nameView.setGravity(Gravity.CENTER_HORIZONTAL);
			}
		}
	}
}
