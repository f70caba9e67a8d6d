/*
 * Mirrors BookItemClickListener for the recommendation list. It reports the chosen entry through
 * itemListener.onRecommendLoaded and closes the popup 400 ms later. It restarts recommendHandler's
 * message 0 with a 2000 ms delay and cancels bookHandler's pending message 0.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;
import android.widget.AdapterView;

class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendPopMenu popup;

    RecommendItemClickListener(RecommendPopMenu popup2) {
        this.popup = popup2;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.popup.itemListener != null) {
            // position indexes recommendItems, the list handed to the adapter in
            // RecommendPopMenu.showRecommendList.
            this.popup.itemListener.onRecommendLoaded(this.popup.recommendItems.get(position));
        }
        this.popup.postDelayed(new RecommendHideRunnable(this), 400);
        if (this.popup.recommendHandler != null) {
            this.popup.recommendHandler.removeMessages(0);
            this.popup.recommendHandler.sendEmptyMessageDelayed(0, 2000);
        }
        if (this.popup.bookHandler != null) {
            this.popup.bookHandler.removeMessages(0);
        }
    }
}
