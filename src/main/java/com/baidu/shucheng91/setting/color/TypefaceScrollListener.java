/*
 * Infinite-scroll trigger for the typeface list: when the user scrolls to the bottom, it grows the
 * page size by ten and sends message 1000 to load more.
 */
package com.baidu.shucheng91.setting.color;

import android.widget.AbsListView;

class TypefaceScrollListener implements AbsListView.OnScrollListener {

	final TypefaceActivity activity;
	
	TypefaceScrollListener(TypefaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.scrollState = scrollState;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Goes on only with the last row visible, scrolling active and no waiting indicator; e.g.
        // first 10 plus 10 visible of 20 rows passes the first test.
        if ((firstVisibleItem + visibleItemCount < totalItemCount) || activity.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || activity.isWaitingShown()) {
            return;
        }
        /// 为尽量减少onScroll被多次调用，
        /// 暂且先加一个简单的防抖动控制
        if (activity.refreshing) {
            return;
        }
        long tick = System.currentTimeMillis() - activity.lastScrollTime;
        if (tick > 200L) {
            activity.lastScrollTime = System.currentTimeMillis();
        } else {
            return;
        }

        // The page size grows first, so the load thread asks FontFolder for ten more entries; it
        // shrinks back if they do not arrive.
        activity.pageSize += 10;
        activity.handler.sendEmptyMessage(1000);
	}

}
