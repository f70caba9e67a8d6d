/*
 * Posted to the list view, so it runs on that view's UI thread. It resets the bookmark index,
 * reloads items with covers and calls onDestroyView on the shelf manager.
 */
package com.baidu.shucheng.ui.shelf;

import com.baidu.shucheng91.favorite.BookMarkIndex;

class ShelfRefreshTask implements Runnable {

    final BookShelfFragment owner;

    ShelfRefreshTask(BookShelfFragment shelfFragment) {
        owner = shelfFragment;
    }

    @Override
    public void run() {
        try {
            if (owner.listView != null) {
                BookMarkIndex.getInstance().reset();
                owner.setTouchEnabled(true);
                owner.getShelfManager().onDestroyView();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
