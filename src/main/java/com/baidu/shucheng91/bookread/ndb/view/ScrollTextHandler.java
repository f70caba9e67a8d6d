/*
 * Handles ScrollTextView messages on this handler's looper. Code 1 restarts the animation
 * drawables of the up and down buttons, code 2 calls adjustArrows, code 3 calls updateArrows, and
 * any other code is ignored.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

class ScrollTextHandler extends Handler {
  final ScrollTextView scrollText;

  ScrollTextHandler(ScrollTextView scrollText) {
    super();
    this.scrollText = scrollText;
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      // Stopping first lets start begin again from the first frame even if the animation was
      // already running; both drawables must be AnimationDrawables or the cast throws.
      case 1:
        ((AnimationDrawable) scrollText.upButton.getDrawable()).stop();
        ((AnimationDrawable) scrollText.downButton.getDrawable()).stop();
        ((AnimationDrawable) scrollText.upButton.getDrawable()).start();
        ((AnimationDrawable) scrollText.downButton.getDrawable()).start();
        break;
      case 2:
        this.scrollText.adjustArrows();
        break;
      case 3:
        this.scrollText.updateArrows();
        break;
      default:
        break;
    }
  }
}
