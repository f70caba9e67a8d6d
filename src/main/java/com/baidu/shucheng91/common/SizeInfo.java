package com.baidu.shucheng91.common;

/**
 * A width and a height in pixels, such as the size a page view is laid out for. ScreenSize is
 * one.
 */
public class SizeInfo {
    /**
     * Plain fields with no checks; both stay 0 until set.
     */
    public int width;
    public int height;
}
