package com.baidu.shucheng91.common.widget;

import android.view.View;

/**
 * An indicator following the pages of a flow of views.
 */
public interface PageIndicator {

    /** The page at index became the current one. */
    void onSwitched(View view, int index);

    /** The flow scrolled (same arguments as View.onScrollChanged). */
    void onScrolled(int h, int v, int oldh, int oldv);

    /** Where the number of pages comes from. */
    void setGetViewFlowListener(ViewFlowListener listener);
}
