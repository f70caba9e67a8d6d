package com.baidu.shucheng.ad;

import android.view.View;

/**
 * Opens the ad's link in a browser (open type 1).
 */
class BrowserLinkClickListener implements View.OnClickListener {
    final BookAdView adView;
    final String link;

    BrowserLinkClickListener(BookAdView adView, String link) {
        this.adView = adView;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        // This makes the same call as the listener for other open types; only the listener class
        // differs.
        adView.openAd(link);
    }
}
