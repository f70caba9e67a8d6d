/*
 * Forwards touch messages to the activity's percent indicator. It passes the raw screen point of a
 * MotionEvent in msg.obj, or null, and whether msg.what is 0.
 */
package com.baidu.shucheng91.bookread.text;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

class TouchEventHandler extends Handler {
	final TextViewerActivity activity;

	TouchEventHandler(TextViewerActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		// Messages are ignored while no indicator exists.
		if (activity.percentIndicator != null) {
			PointF pf = null;
			if (msg.obj != null && msg.obj instanceof MotionEvent) {
				MotionEvent me = (MotionEvent) msg.obj;
				pf = new PointF(me.getRawX(), me.getRawY());
			}
			activity.percentIndicator.updateForTouch(pf, msg.what == 0);
		}
	}
}
