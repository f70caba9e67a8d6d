/*
 * Stand-in for the base adapter of the pager widget library (com.baidu.wx.pagerlib), which can't
 * be had: a PagerAdapter that also gives each page an id.
 */
package com.baidu.wx.pagerlib.adapter;

import android.support.v4.view.PagerAdapter;

public abstract class BasePagerAdapter extends PagerAdapter {

    /** The id of the page at a position; by default the position itself. */
    public int getPageId(int position) {
        return position;
    }
}
