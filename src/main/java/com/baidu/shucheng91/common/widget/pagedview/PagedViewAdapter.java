package com.baidu.shucheng91.common.widget.pagedview;

import android.widget.BaseAdapter;

/**
 * Gives the pages of a {@link PagedView}: one view for each position.
 */
public abstract class PagedViewAdapter extends BaseAdapter {
}
