/*
 * Turns refresh-shelf broadcasts into message 4 on the fragment's handler.
 */
package com.baidu.shucheng.ui.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShelfRefreshReceiver extends BroadcastReceiver {

    final BookShelfFragment owner;

    ShelfRefreshReceiver(BookShelfFragment shelfFragment) {
        owner = shelfFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // collapse bursts of refresh broadcasts into one delayed refresh
        if (owner.handler != null) {
            if (owner.handler.hasMessages(4)) {
                owner.handler.removeMessages(4);
            }
            // Each broadcast restarts the 400 ms wait, so broadcasts at 0, 100 and 300 ms yield a
            // single refresh near 700 ms.
            owner.handler.sendEmptyMessageDelayed(4, 400);
        }
    }
}
