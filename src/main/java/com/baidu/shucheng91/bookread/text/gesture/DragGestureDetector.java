package com.baidu.shucheng91.bookread.text.gesture;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns a vertical move beyond the system touch slop into a drag and reports vertical deltas of
 * the tracked pointer.
 */
public abstract class DragGestureDetector extends ClickGestureDetector
{
  private final int touchSlop;
  private float downY;
  private float lastY;
  private int activePointerId;

  public DragGestureDetector(Context context)
  {
    this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  protected final boolean shouldIntercept(MotionEvent event)
  {
    switch (MotionEventCompat.getActionMasked(event))
    {
      // Down starts a fresh gesture and tracks the first pointer.
      case 0:
        this.activePointerId = -1;
        this.downY = 0.0F;
        this.lastY = 0.0F;
        this.activePointerId = MotionEventCompat.getPointerId(event, 0);
        this.downY = MotionEventCompat.getY(event, 0);
        // The first move delta is measured from the down point.
        this.lastY = this.downY;
        break;
      case 2:
        // -1 means no pointer is tracked, so moves are ignored until the next down.
        if (this.activePointerId != -1)
        {
          int pointerIndex = MotionEventCompat.findPointerIndex(event, this.activePointerId);
          // Intercepts only once the vertical distance from the down point exceeds the slop; the
          // index is negative when the tracked pointer is no longer part of the event.
          if ((pointerIndex >= 0) &&
                  (Math.abs(MotionEventCompat.getY(event, pointerIndex) - this.downY) > this.touchSlop))
          {
            return true;
          }

        }
        break;
      // Secondary pointer up; the tracked pointer may have to change.
      case 6:
        updateActivePointer(event);
        break;
    }
    return super.shouldIntercept(event);
  }

  @Override
  protected final boolean handleTouch(MotionEvent event)
  {
    switch (MotionEventCompat.getActionMasked(event))
    {
      case 0:
        // A down reports zero positions, so listeners see no movement.
        onGestureMove(MotionEventCompat.getActionMasked(event), 0.0F, 0.0F);
        break;
      case 2:
        if (this.activePointerId != -1)
        {
          int pointerIndex = MotionEventCompat.findPointerIndex(event, this.activePointerId);
          if (pointerIndex >= 0)
          {
            float prevY = this.lastY;
            float curY = MotionEventCompat.getY(event, pointerIndex);
            onGestureMove(MotionEventCompat.getActionMasked(event), curY, prevY);
            this.lastY = curY;
          }
        }
        break;
      // Up and cancel also report the last position, so the final bit of movement is not lost.
      case 1:
      case 3:
        if (this.activePointerId != -1)
        {
          int pointerIndex = MotionEventCompat.findPointerIndex(event, this.activePointerId);
          if (pointerIndex >= 0)
          {
            float prevY = this.lastY;
            float curY = MotionEventCompat.getY(event, pointerIndex);
            onGestureMove(MotionEventCompat.getActionMasked(event), curY, prevY);
            this.lastY = curY;
          }
        }
        break;
      case 6:
        updateActivePointer(event);
    }
    return super.handleTouch(event);
  }

  // Switches to the other pointer when the tracked one goes up
  private void updateActivePointer(MotionEvent event)
  {
    int actionIndex = MotionEventCompat.getActionIndex(event);
    if (MotionEventCompat.getPointerId(event, actionIndex) == this.activePointerId)
    {
      int newIndex;
      // Takes over the other pointer: index 1 when pointer 0 went up, otherwise index 0.
      if (actionIndex == 0)
      {
        newIndex = 1;
      }
      else
      {
        newIndex = 0;
      }
      this.activePointerId = MotionEventCompat.getPointerId(event, newIndex);
      this.downY = MotionEventCompat.getY(event, newIndex);
    }
  }
}
