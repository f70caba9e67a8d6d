/*
 * Applies the three WebView settings by calling the API level 7 WebSettings methods through
 * WebSettingsApi7, passing every argument unchanged. WebSettingsCompat picks this bridge on
 * ECLAIR_MR1 or newer.
 */
package com.baidu.shucheng91.websettings;

import android.webkit.WebSettings;

class ModernWebSettingsBridge implements WebSettingsBridge {

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAppCachePath(WebSettings webSettings, String appCachePath) {
        WebSettingsApi7.setAppCachePath(webSettings, appCachePath);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAppCacheEnabled(WebSettings webSettings, boolean enabled) {
        WebSettingsApi7.setAppCacheEnabled(webSettings, enabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLoadWithOverviewMode(WebSettings webSettings, boolean loadWithOverviewMode) {
        WebSettingsApi7.setLoadWithOverviewMode(webSettings, loadWithOverviewMode);
    }

}
