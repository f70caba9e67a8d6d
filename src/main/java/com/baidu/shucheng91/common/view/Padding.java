package com.baidu.shucheng91.common.view;

/**
 * Padding of a view's four sides, in pixels.
 */
public class Padding {
    /**
     * Values are used as given. Nothing here checks sign or range.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
