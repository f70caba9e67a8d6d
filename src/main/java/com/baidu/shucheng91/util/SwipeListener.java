/*
 * Watches touch events for a quick left-to-right swipe and, when one qualifies, asks
 * PageTurnCallback whether to turn the page; a yes makes handleTouch report the event as consumed.
 * handleTouch feeds each event to the GestureDetector first, so onFling, fired on release, sets
 * the flag before that event's return value is decided.
 */
package com.baidu.shucheng91.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeListener implements GestureDetector.OnGestureListener {

	private GestureDetector detector;
	private PageTurnCallback callback;
	private boolean tracking;
	private int minSwipeDistance;
	private float lastX;
	private boolean consumeEvent;

	// While set, moves stop swipe tracking; cleared when the touch ends
	private static boolean pageTurnLocked = false;

	public SwipeListener(Activity context, PageTurnCallback callback) {
		detector = new GestureDetector(context, this);
		this.callback = callback;
		// One fifth of display width; example: 1080 pixels gives 216.
		minSwipeDistance = context.getWindowManager().getDefaultDisplay().getWidth() / 5;
	}

	public boolean handleTouch(MotionEvent eve) {
		// update gesture detector
		detector.onTouchEvent(eve);
		switch (eve.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			consumeEvent = false;
			tracking = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pageTurnLocked = false;
			break;
		default:
			// lastX still holds the previous event's x here, so any leftward movement cancels the
			// swipe until the next press.
			if (eve.getX() < lastX || SwipeListener.pageTurnLocked) {
				tracking = false;
			}
			break;
		}
		lastX = eve.getX();
		if (consumeEvent) {
			consumeEvent = false;
			return true; // consume the event
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Qualifies only if tracking survived, rightward travel exceeds minSwipeDistance,
		// horizontal speed exceeds 150, and vertical drift is under half the horizontal travel.
		if (tracking && e2.getX() - e1.getX() > minSwipeDistance && Math.abs(velocityX) > 150 && Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX()) * 0.5) {
			// 通知UI可以翻页，并且需要返回true，拦截消息
			if (callback != null) {
				consumeEvent = callback.canTurnPage();
			}
			tracking = false;
		} else {
			tracking = false;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
