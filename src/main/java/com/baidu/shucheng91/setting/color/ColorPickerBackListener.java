/*
 * Back-button click handler that finishes the color picker screen without setting an explicit
 * result.
 */
package com.baidu.shucheng91.setting.color;

import android.view.View;

class ColorPickerBackListener implements View.OnClickListener {

	final ColorPickerActivity activity;
	
	ColorPickerBackListener(ColorPickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
