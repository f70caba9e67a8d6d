package com.baidu.shucheng91.common.view;

/**
 * 标签的位置，左右上下
 */
public enum TabSide {
    /**
     * 标签在左边
     */
    LEFT,
    /**
     * 标签在上方
     */
    TOP,
    /**
     * 标签在右侧
     */
    RIGHT,
    /**
     * 标签在下方
     */
    BOTTOM
}
