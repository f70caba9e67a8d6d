/*
 * Reacts to adapter notifications for a HorizontalListView. A change flags the data as changed,
 * while invalidation resets the list. Both clear the low-data flag and any pressed child, then
 * redraw and relayout.
 */
package com.baidu.shucheng91.common.view;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver {

    final HorizontalListView listView;

    HorizontalListDataObserver(HorizontalListView listview) {
        listView = listview;
    }

    @Override
    public void onChanged() {
        listView.dataChanged = true;
        listView.lowDataNotified = false;
        listView.unpressTouchedChild();
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        listView.lowDataNotified = false;
        listView.unpressTouchedChild();
        listView.reset();
        listView.invalidate();
        listView.requestLayout();
    }
}
