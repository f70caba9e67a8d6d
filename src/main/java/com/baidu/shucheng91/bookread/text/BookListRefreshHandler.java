/*
 * Handles message 0 by telling the popup's book cover adapter to redraw its items, if one exists;
 * BookItemClickListener sends that message 2000 ms after a book tap. Other messages go to
 * Handler's default handling.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

class BookListRefreshHandler extends Handler {
    final RecommendPopMenu popup;

    BookListRefreshHandler(RecommendPopMenu popup2) {
        this.popup = popup2;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (this.popup.bookAdapter != null) {
                    this.popup.bookAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
