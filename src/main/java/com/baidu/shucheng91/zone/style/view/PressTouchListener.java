/*
 * Pauses auto-scrolling of a scrolling form while it is touched, and mirrors the touch as the
 * content view's pressed state.
 */
package com.baidu.shucheng91.zone.style.view;

import android.view.MotionEvent;
import android.view.View;

class PressTouchListener implements View.OnTouchListener {
  final StyleLinearScrollingFormView scrollView;

  PressTouchListener(StyleLinearScrollingFormView styleView) {
    scrollView = styleView;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // 255 is the action mask, so events carrying pointer-index bits still match the plain action
    // codes.
    int actionMask = 255 & motionEvent.getAction();
    if (actionMask == MotionEvent.ACTION_DOWN) {
      if (scrollView.refreshHandler != null) {
        // Drops any pending scroll step so the content stays put under the finger.
        scrollView.refreshHandler.removeMessages(100);
      }
      if (scrollView.contentView != null) {
        scrollView.contentView.setPressed(true);
      }
    } else if (actionMask == MotionEvent.ACTION_UP) {
      // Resumes only with more than one item. animateTimer is in seconds, so 3 schedules the next
      // step after 3000 ms.
      if (scrollView.itemCount > 1 && scrollView.refreshHandler != null) {
        scrollView.refreshHandler.sendEmptyMessageDelayed(100, 1000 * scrollView.animateTimer);
      }
      if (scrollView.contentView != null) {
        scrollView.contentView.setPressed(false);
      }
    } else if (actionMask == MotionEvent.ACTION_CANCEL) {
      if (scrollView.contentView != null) {
        scrollView.contentView.setPressed(false);
      }
    }
    // Returning false leaves the event to the view's own click handling.
    return false;
  }
}
