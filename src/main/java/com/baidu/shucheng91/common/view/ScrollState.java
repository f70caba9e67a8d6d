/*
 * Scroll phases: idle, finger-driven scrolling and fling; onScroll sets the touch phase.
 */
package com.baidu.shucheng91.common.view;

public enum ScrollState {

    SCROLL_STATE_IDLE,
    SCROLL_STATE_TOUCH_SCROLL,
    SCROLL_STATE_FLING;
}
