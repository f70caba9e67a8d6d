/*
 * Stand-in for the scroll contract of the pager widget library (com.baidu.wx.pagerlib), which
 * can't be had: a view inside a pager that says whether it scrolls sideways itself, so the pager
 * leaves that drag to it.
 */
package com.baidu.wx.pagerlib.widget;

public interface PagerScrollable {

    /** Whether the view can scroll in the given direction (negative: left, positive: right). */
    boolean canScrollHorizontally(int direction);
}
