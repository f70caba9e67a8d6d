/*
 * Runnable that asks a HorizontalListView for a new layout when run.
 */
package com.baidu.shucheng91.common.view;

class RequestLayoutRunnable implements Runnable {

    final HorizontalListView listView;

    RequestLayoutRunnable(HorizontalListView listview) {
        listView = listview;
    }

    @Override
    public void run() {
        listView.requestLayout();
    }

}
