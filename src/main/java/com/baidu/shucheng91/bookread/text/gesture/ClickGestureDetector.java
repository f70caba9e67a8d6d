/*
 * Dispatches touch events to subclass hooks and uses the active flag to record whether the current
 * gesture was taken over. While active is set, only down events (action 0) reach handleTouch. Once
 * shouldIntercept returns true, active is cleared and every event goes to handleTouch until an up
 * or cancel (1 or 3) sets it again. An up or cancel on a gesture that stayed active calls
 * onGestureEnd instead.
 */
package com.baidu.shucheng91.bookread.text.gesture;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

public abstract class ClickGestureDetector
{
  private boolean active = true;

  protected boolean shouldIntercept(MotionEvent event)
  {
    return false;
  }

  protected boolean handleTouch(MotionEvent event)
  {
    return false;
  }

  public final boolean onTouchEvent(MotionEvent event)
  {
    int action = MotionEventCompat.getActionMasked(event);
    boolean shouldHandle = false;
    // Once a gesture has been intercepted, every following event of it is handled as a drag
    if ((shouldIntercept(event)) || (!active))
    {
      active = false;
      shouldHandle = handleTouch(event);
    }
    else if (action == 0)
    {
      shouldHandle = handleTouch(event);
    }
    if (action == 1 || action == 3)
    {
      if (active)
      {
        onGestureEnd();
      }
      else
      {
        active = true;
      }
    }
    // Always reports the event as consumed, whatever handleTouch returned.
    return true;
  }

  public abstract void onGestureMove(int action, float curY, float prevY);

  public abstract void onGestureEnd();
}
