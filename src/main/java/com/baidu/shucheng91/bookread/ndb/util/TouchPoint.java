/*
 * Snapshot of one motion event's action, position and gesture down time. Two snapshots count as
 * the same gesture when their nonzero down times match and they are not both ACTION_DOWN.
 */
package com.baidu.shucheng91.bookread.ndb.util;

import android.view.MotionEvent;

class TouchPoint {

	int action;

	float x;
	float y;

	long downTime;

	void capture(MotionEvent event) {
		action = event.getAction();
		x = event.getX();
		y = event.getY();

		downTime = event.getDownTime();
	}

	float distanceTo(TouchPoint what) {
		return what == this ? -1.0f
				: (float) Math.sqrt((x - what.x) * (x - what.x) + (y - what.y) * (y - what.y));
	}

	boolean isPairedWith(TouchPoint other) {
		return downTime != 0L && downTime == other.downTime && (action != 0 || other.action != 0);
	}

	void clear() {
		downTime = 0;
	}

}
