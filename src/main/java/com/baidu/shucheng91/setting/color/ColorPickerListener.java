/*
 * Forwards each pointer move to ColorPickerActivity, setting that pointer's color and storing its
 * point and position at index pointerId, which must lie within the activity's arrays.
 */
package com.baidu.shucheng91.setting.color;

import android.graphics.PointF;

import com.baidu.shucheng91.common.view.OnPointerMoveListener;

class ColorPickerListener implements OnPointerMoveListener {
	final ColorPickerActivity activity;
	
	ColorPickerListener(ColorPickerActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onPointerMove(int pointerId, int color, float pos, PointF point) {
    	activity.setColorAt(pointerId, color);
    	activity.positions[pointerId] = point;
    	activity.values[pointerId] = pos;
    }
    
}
