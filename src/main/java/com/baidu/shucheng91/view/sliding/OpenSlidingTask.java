/*
 * Runnable that SlidingFrameLayout posts once attached. It starts a smooth slide of the content
 * view to one pixel short of its full width and invalidates, so computeScroll then drives the
 * animation.
 */
package com.baidu.shucheng91.view.sliding;

import com.baidu.shucheng91.payment.StoppableRunnable;

class OpenSlidingTask extends StoppableRunnable {
    final SlidingFrameLayout layout;

    OpenSlidingTask(SlidingFrameLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.contentView != null) {
            layout.dragHelper.smoothSlideViewTo(layout.contentView, layout.contentView.getWidth() - 1, 0);
            layout.invalidate();
        }
    }
}
