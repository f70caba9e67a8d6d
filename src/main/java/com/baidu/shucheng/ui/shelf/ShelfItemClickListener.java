/*
 * Handles taps on shelf items through the BookItem stored in the view's tag; views without a tag
 * are ignored.
 */
package com.baidu.shucheng.ui.shelf;

import android.view.View;

import com.baidu.shucheng.ui.shelf.cover.BookItem;

class ShelfItemClickListener implements View.OnClickListener {

    final ShelfAdapter adapter;

    ShelfItemClickListener(ShelfAdapter shelfAdapter) {
        adapter = shelfAdapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // Edit mode toggles the selection and requires the host activity to be a
            // ShelfManagerActivity, and notifyDataSetChanged redraws the marks. Outside edit mode
            // the book opens.
            if (adapter.editMode) {
                adapter.manager.toggleSelected((BookItem) v.getTag());
                ((ShelfManagerActivity) adapter.activity).setupWindow();
                adapter.notifyDataSetChanged();
            } else {
                BookItem bookItem = (BookItem) v.getTag();
                adapter.manager.openBook(bookItem);
            }
        }
    }

}
