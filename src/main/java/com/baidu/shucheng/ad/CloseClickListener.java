package com.baidu.shucheng.ad;

import android.view.View;

/**
 * The close icon: the user does not want the ad, so it is hidden until "forceShowAd" brings it
 * back, and the close listener is told.
 */
class CloseClickListener implements View.OnClickListener {
    final BookAdView adView;

    CloseClickListener(BookAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        adView.prefsEditor.putBoolean("userShowAd", false);
        // commit writes synchronously, so the choice is stored before the listener hears of it.
        adView.prefsEditor.commit();
        // adContainer can be null; then only the preference and the listener are updated.
        if (adView.adContainer != null) {
            adView.adContainer.setVisibility(View.GONE);
        }
        if (adView.closeListener != null) {
            adView.closeListener.onClose();
        }
    }
}
