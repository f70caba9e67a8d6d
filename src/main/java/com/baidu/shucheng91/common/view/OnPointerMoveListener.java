/*
 * Callback for a dragged pointer reporting its index, color, saturation and position.
 */
package com.baidu.shucheng91.common.view;

import android.graphics.PointF;

public interface OnPointerMoveListener {

	void onPointerMove(int dragIndex, int color, float saturation, PointF pos);
}
