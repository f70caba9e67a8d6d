/*
 * Hook that, once installed, receives every touch the popup window dispatches, in place of the
 * window.
 */
package com.baidu.shucheng91.menu;

import android.view.MotionEvent;

public interface PopupTouchDelegate {
	public boolean dispatchTouchEvent(MotionEvent event);
}
