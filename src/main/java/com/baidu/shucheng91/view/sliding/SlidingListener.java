/*
 * Receives slide progress and end-state notifications from SlidingFrameLayout drags.
 */
package com.baidu.shucheng91.view.sliding;

public interface SlidingListener {
    void onOpened();

    void onClosed();

    void onSlide(float percent);
}
