/*
 * Click handler that scrolls the owning ScrollTextView's scroll view down by one page and then
 * calls the owner's flashIndicators.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.view.View;

class PageDownClickListener implements View.OnClickListener {
  final ScrollTextView scrollText;

  PageDownClickListener(ScrollTextView theOwner) {
    this.scrollText = theOwner;
  }

  @Override
  public void onClick(View v) {
    this.scrollText.scrollView.pageScroll(
        View.FOCUS_DOWN);
    this.scrollText.flashIndicators();
  }
}
