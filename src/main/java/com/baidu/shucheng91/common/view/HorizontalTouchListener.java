/*
 * Forwards each touch on the view it is attached to into the HorizontalListView's gesture
 * detector, and returns the detector's result as the consumed flag.
 */
package com.baidu.shucheng91.common.view;

import android.view.MotionEvent;
import android.view.View;

class HorizontalTouchListener implements View.OnTouchListener {

	final HorizontalListView listView;

	HorizontalTouchListener(HorizontalListView listView) {
		this.listView = listView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return this.listView.gestureDetector.onTouchEvent(event);
	}
}
