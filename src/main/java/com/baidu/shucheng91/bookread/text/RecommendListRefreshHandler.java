package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 refreshes the recommend list adapter if it still exists. Other message types go to the
 * default handler.
 */
class RecommendListRefreshHandler extends Handler {
    final RecommendPopMenu popup;

    RecommendListRefreshHandler(RecommendPopMenu popup) {
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The adapter may be gone when the message arrives; then the refresh is skipped.
                if (this.popup.recommendPagerAdapter != null) {
                    this.popup.recommendPagerAdapter.notifyDataSetChanged();
                }
                return;
            default:
                // Any other what goes to the base Handler, which does nothing with it.
                super.handleMessage(msg);
                return;
        }
    }
}
