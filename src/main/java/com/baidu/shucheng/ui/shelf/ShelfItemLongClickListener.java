/*
 * Long-press handler for shelf items: outside edit mode it opens ShelfManagerActivity for the
 * pressed book, taking the file from the view's tag, and it always consumes the event.
 */
package com.baidu.shucheng.ui.shelf;

import android.view.View;

import com.baidu.shucheng.ui.shelf.cover.BookItem;

class ShelfItemLongClickListener implements View.OnLongClickListener {
    final ShelfAdapter adapter;

    ShelfItemLongClickListener(ShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!adapter.editMode) {
            final String path = ((BookItem) view.getTag()).getFile().toString();
            ShelfManagerActivity.startWithBookFile(adapter.activity, path);
        }
        return true;
    }
}
