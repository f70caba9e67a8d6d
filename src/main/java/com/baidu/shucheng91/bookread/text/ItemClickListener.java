/*
 * Click listener that forwards a click to the owning adapter's item click listener. It passes the
 * view and position captured at creation, a null AdapterView and id 0.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final RecommendPagerAdapter owner;
    final View view;
    final int position;

    ItemClickListener(RecommendPagerAdapter owner, View view, int position) {
        this.owner = owner;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.itemClickListener != null) {
            owner.itemClickListener.onItemClick(null, view, position, 0L);
        }
    }
}
