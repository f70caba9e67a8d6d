package com.baidu.shucheng91.websettings;

import android.webkit.WebSettings;

/**
 * Used below API 7, where the app cache and overview-mode setters do not exist on WebSettings.
 */
class LegacyWebSettingsBridge implements WebSettingsBridge {

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAppCachePath(WebSettings webSettings, String appCachePath) {
        // Not available on legacy
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAppCacheEnabled(WebSettings webSettings, boolean enabled) {
        // Not available on legacy
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLoadWithOverviewMode(WebSettings webSettings, boolean loadWithOverviewMode) {
        // Not available on legacy
    }

}
