/*
 * Turns a tap on one book cover into an item-click on the adapter's listener, if one is set,
 * passing the cover view and the book's index in the whole list.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

/**
 * Each instance is tied to one cover built by buildGrid, so the index it holds counts across all
 * pages, not within one page.
 */
class BookCoverClickListener implements View.OnClickListener {
    final BookCoverPagerAdapter owner;
    final View view;
    final int position;

    BookCoverClickListener(BookCoverPagerAdapter owner, View v, int i) {
        this.owner = owner;
        this.view = v;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.itemClickListener != null) {
            // The parent argument is null and the id is 0; receivers should rely only on the view
            // and the position.
            this.owner.itemClickListener.onItemClick(null, this.view, this.position, 0);
        }
    }
}
