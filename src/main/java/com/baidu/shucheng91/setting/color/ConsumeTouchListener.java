/*
 * Returns true for every touch event, so touches that reach this listener are consumed there.
 */
package com.baidu.shucheng91.setting.color;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	final TypefaceAdapter adapter;

	ConsumeTouchListener(TypefaceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
