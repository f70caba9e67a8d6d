/*
 * Listener that ShelfAdapter registers on the editor, so that any change to the editor's book
 * items refreshes the adapter's views.
 */
package com.baidu.shucheng.ui.shelf;

import com.baidu.shucheng.ui.shelf.cover.BookItem;
import com.baidu.shucheng.ui.shelf.cover.BookItemsListener;

import java.util.List;

class ShelfAdapterDataListener implements BookItemsListener {
    final ShelfAdapter adapter;

    ShelfAdapterDataListener(ShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBookItemsChanged(List<BookItem> bookItems) {
        adapter.notifyDataSetChanged();
    }
}
