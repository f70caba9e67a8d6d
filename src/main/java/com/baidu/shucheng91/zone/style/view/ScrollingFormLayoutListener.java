/*
 * Sizes the children of a scrolling form once the icon has been laid out: it computes the space
 * reserved beside the content, then gives every LinearLayout child the remaining screen width and
 * a matching right margin.
 */
package com.baidu.shucheng91.zone.style.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class ScrollingFormLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final StyleLinearScrollingFormView view;

    ScrollingFormLayoutListener(StyleLinearScrollingFormView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // reserved stays 0 only until the first nonzero sum; after that each layout pass does
        // nothing.
        if (view.reserved == 0) {
            view.reserved = view.paddingLeft
                    + view.iconView.getWidth() + view.paddingLeft;
            // A sum of 0 (no padding and an unmeasured icon) keeps the listener registered for the
            // next pass. Example: padding 10 and icon width 40 give 60, so on a 1080 screen each
            // child gets width 1020 and right margin 60.
            if (view.reserved != 0) {
                view.iconView.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                if (view.contentLayout != null) {
                    int count = view.contentLayout.getChildCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            View child = view.contentLayout.getChildAt(i);
                            if (child != null) {
                                ViewGroup.LayoutParams params = child
                                        .getLayoutParams();
                                if (params != null
                                        && params instanceof LinearLayout.LayoutParams) {
                                    final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                                    linearParams.width = view.screenWidth
                                            - view.reserved;
                                    linearParams.rightMargin = view.reserved;
                                }
                            }
                        }
                        // One requestLayout after all params change applies the new widths
                        // together.
                        view.contentLayout.requestLayout();
                    }
                }
            }
        }
    }
}
