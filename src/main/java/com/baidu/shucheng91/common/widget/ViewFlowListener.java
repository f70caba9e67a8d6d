package com.baidu.shucheng91.common.widget;

/**
 * What a flow indicator needs to know of the pages it follows.
 */
public interface ViewFlowListener {

    /** Number of pages. */
    int getCount();

    /** Whether a page that is not counted comes before the first one. */
    boolean hasExtraFirstPage();
}
