/*
 * Classifies single-finger gestures using static state that all callers share. track must see
 * every event of a gesture: it records the down point, the latest point and the largest horizontal
 * and vertical distance from the start. The query methods judge tap, swipe length and direction
 * from that state. They only answer while both points belong to the same gesture, and reset breaks
 * that pairing so one swipe is not reported twice.
 */
package com.baidu.shucheng91.bookread.ndb.util;

import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

public class TouchGesture {

	private static final int maxSlope;

	static {
		// Vertical drift allowed in a long swipe: 70 * tan(30°) ≈ 40.4, truncated to 40 pixels.
		maxSlope = (int) (70.0 * Math.tan(Math.PI / 6.0));
	}

	private static TouchPoint startPoint = new TouchPoint();
	private static TouchPoint currentPoint = new TouchPoint();

	private static float maxDeltaX;
	private static float maxDeltaY;

	public static void track(MotionEvent event) {
		currentPoint.capture(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startPoint.capture(event);

			maxDeltaX = 0;
			maxDeltaY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Moves from a gesture whose down was not seen, or that arrive after reset, leave the
			// maxima untouched.
			if (!startPoint.isPairedWith(currentPoint)) {
				return;
			}

			float delta = Math.abs(currentPoint.x - startPoint.x);
			maxDeltaX = Math.max(maxDeltaX, delta);

			delta = Math.abs(currentPoint.y - startPoint.y);
			maxDeltaY = Math.max(maxDeltaY, delta);
			break;
		}
	}

	public static boolean isTap() {
		if (currentPoint.action == MotionEvent.ACTION_UP && startPoint.isPairedWith(currentPoint)) {
			return maxDeltaX <= 20.0f && maxDeltaY <= 20.0f;
		} else {
			return false;
		}
	}

	public static float getAngle() {
		if (!startPoint.isPairedWith(currentPoint)) {
			return -1.0f;
		} else {
			float dx = currentPoint.x - startPoint.x;
			float dy = currentPoint.y - startPoint.y;

			double angle;
			// A near-flat move skips atan. The quadrant fixes map atan's -90..90 range onto
			// 0..360, and the final 360 - angle flips screen y. Example: dx=0, dy=-100 gives atan
			// -90, plus 360 is 270, and 360-270 = 90, which is up.
			if (Math.abs(dy) < 0.5) {
				angle = dx >= 0.0f ? 0.0 : 180.0;
			} else {
				angle = Math.atan(dy / dx) * 180.0 / Math.PI;
				if (dy >= 0.0f && dx < 0.0f) {
					angle += 180.0;
				} else if (dy < 0.0f && dx >= 0.0f) {
					angle += 360.0;
				} else if (dy < 0.0f && dx < 0.0f) {
					angle += 180.0;
				}
			}

			angle = 360.0 - angle;
			if (angle < 0 || angle > 360) {
				throw new RuntimeException("invalid degree: " + angle);
			} else {
				return (float) angle;
			}
		}
	}

	public static int getDirection() {
		return directionForAngle(getAngle());
	}

	public static int directionForAngle(float angle) {
		// A finger moving right gives about 0 or 360 and maps to FOCUS_LEFT; moving left gives 180
		// and maps to FOCUS_RIGHT. The -1 returned for an unpaired gesture falls in no range.
		if (angle >= 0 && (angle < 30 || angle > 330)) {
			return View.FOCUS_LEFT;
		} else if (angle < 210 && angle > 150) {
			return View.FOCUS_RIGHT;
		} else if (angle < 120 && angle > 60) {
			return View.FOCUS_UP;
		} else if (angle < 300 && angle > 240) {
			return View.FOCUS_DOWN;
		} else {
			return -1;
		}
	}

	public static boolean matchesDirection(int direction) {
		return startPoint.isPairedWith(currentPoint) && !isTap() && direction == getDirection();
	}

	public static void reset() {
		startPoint.clear();
		maxDeltaX = 0;
		maxDeltaY = 0;
	}

	public static boolean isLongSwipe() {
		// Requires at least 70 px of horizontal travel, under 40 px of vertical drift, and an end
		// point more than 70 px from the start.
		return (maxDeltaX >= 70.0f && maxDeltaY < maxSlope) && currentPoint.distanceTo(startPoint) > 70.0f;
	}

	public static float getSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Distance between the first two pointers, so the event must carry at least two.
		return FloatMath.sqrt(x * x + y * y);
	}

}
