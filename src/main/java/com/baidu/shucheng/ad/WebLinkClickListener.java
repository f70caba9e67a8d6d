package com.baidu.shucheng.ad;

import android.view.View;

/**
 * Opens the ad's link in the app's web view (open type 0).
 */
class WebLinkClickListener implements View.OnClickListener {
    final BookAdView adView;
    final String link;

    WebLinkClickListener(BookAdView adView, String link) {
        this.adView = adView;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        adView.openInWebView(link);
    }
}
