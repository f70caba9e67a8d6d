/*
 * A plain View that swaps its background between a pressed and a normal drawable as touch events
 * pass through it.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ButtonView extends View {

	private int normalResource;
	private int pressedResource;

	public ButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attributes are read without a namespace, and a missing attribute gives 0, which leaves
		// the background alone.
		normalResource = attrs.getAttributeResourceValue(null, "normalBackground", 0);
		pressedResource = attrs.getAttributeResourceValue(null, "pressedBackground", 0);

		if (normalResource > 0) {
			setBackgroundResource(normalResource);
		}
	}

	public ButtonView(Context context) {
		super(context);
	}

	public void setResource(int normal, int pressed) {
		normalResource = normal;
		pressedResource = pressed;

		setBackgroundResource(normalResource);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean success = super.dispatchTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A resource of 0, as left by the one-argument constructor, clears the background
			// instead.
			setBackgroundResource(pressedResource);
			break;
		default:
			setBackgroundResource(normalResource);
			break;
		}
		return success;
	}
}
