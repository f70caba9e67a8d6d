package com.baidu.shucheng.ad;

import android.view.View;

/**
 * Opens the link of an ad of another open type with whatever app handles it.
 */
class DefaultLinkClickListener implements View.OnClickListener {
    final BookAdView adView;
    final String link;

    DefaultLinkClickListener(BookAdView adView, String link) {
        this.adView = adView;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        // This behaves like BrowserLinkClickListener; both leave the handling of the link to
        // openAd.
        adView.openAd(link);
    }
}
