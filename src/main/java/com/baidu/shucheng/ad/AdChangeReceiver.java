package com.baidu.shucheng.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The ad settings or image changed: the view shows its ad again as they now say.
 */
class AdChangeReceiver extends BroadcastReceiver {
    /**
     * The receiver keeps the view reachable for as long as it stays registered.
     */
    final BookAdView adView;

    AdChangeReceiver(BookAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        adView.refreshAdVisibility(false);
    }
}
