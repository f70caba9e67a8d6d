/*
 * Callback that receives a single int position when it changes.
 */
package com.baidu.shucheng91.common.view;

public interface OnSingleTouchListener {
	void onPositionChanged(int position);
}
