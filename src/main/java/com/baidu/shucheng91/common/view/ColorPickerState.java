/*
 * Holds an x and y offset tied to one ColorPickerView.
 */
package com.baidu.shucheng91.common.view;

class ColorPickerState {

	final ColorPickerView picker;
	float offsetX;
	float offsetY;
	
	ColorPickerState(ColorPickerView picker) {
		this.picker = picker;
	}
}
