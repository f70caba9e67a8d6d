/*
 * Handles a tap on a book cover in the recommend popup. It reports the chosen book to the popup's
 * itemListener and closes the popup 400 ms later without animation through HideMenuRunnable. It
 * also schedules bookHandler's message 0 for 2000 ms later and cancels any pending
 * recommendHandler message 0.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;
import android.widget.AdapterView;

class BookItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendPopMenu popup;

    BookItemClickListener(RecommendPopMenu popup2) {
        this.popup = popup2;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes bookItems, the list handed to the cover adapter in
        // RecommendPopMenu.showBookList.
        if (this.popup.itemListener != null) {
            this.popup.itemListener.onItemLoaded(this.popup.bookItems.get(position));
        }
        this.popup.postDelayed(new HideMenuRunnable(this), 400);
        if (this.popup.bookHandler != null) {
            // Removing first means repeated taps leave one pending refresh, not several.
            this.popup.bookHandler.removeMessages(0);
            this.popup.bookHandler.sendEmptyMessageDelayed(0, 2000);
        }
        if (this.popup.recommendHandler != null) {
            this.popup.recommendHandler.removeMessages(0);
        }
    }
}
