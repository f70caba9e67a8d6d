/*
 * Refreshes the recommendation pager's adapter on a what-0 message and leaves other messages to
 * the base Handler.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

class TextRefreshHandler extends Handler {
    final RecommendPopMenu owner;

    TextRefreshHandler(RecommendPopMenu owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Skipped while the adapter is not yet set.
                if (owner.recommendPagerAdapter != null) {
                    owner.recommendPagerAdapter.notifyDataSetChanged();
                }
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
