/*
 * Runnable that SlidingBackActivity.finish posts so the content slides off screen instead of the
 * activity closing at once.
 */
package com.baidu.shucheng.ui.frame;

import com.baidu.shucheng91.payment.StoppableRunnable;

class SlidingCloseTask extends StoppableRunnable {
    final SlidingBackActivity activity;

    SlidingCloseTask(SlidingBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Sliding to x equal to the layout's width, with y at 0, moves the content fully out to
        // the right. The null check repeats because the task runs after finish posted it.
        if (activity.slidingLayout != null) {
            activity.slidingLayout.smoothSlideTo(activity.slidingLayout.getWidth(), 0);
        }
    }
}
