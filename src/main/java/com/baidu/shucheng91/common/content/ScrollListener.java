/*
 * Passes chapter list scroll state changes on to ContentActivity.onListScrollStateChanged.
 * Position updates delivered to onScroll are ignored.
 */
package com.baidu.shucheng91.common.content;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
	final ContentActivity activity;
	ScrollListener(ContentActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.onListScrollStateChanged(view, scrollState);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
		// nothing to do
	}
}
