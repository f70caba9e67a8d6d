package com.baidu.shucheng91.websettings;

import android.annotation.TargetApi;
import android.webkit.WebSettings;

/**
 * Load only through ModernWebSettingsBridge; calling it on an older platform would fail because
 * these WebSettings methods are absent there.
 */
@TargetApi(7)
class WebSettingsApi7 {

    /** Enables or disables the application cache. */
    public static void setAppCacheEnabled(WebSettings webSettings, boolean enabled) {
        webSettings.setAppCacheEnabled(enabled);
    }
    
    /** Sets the path of the application cache. */
    public static void setAppCachePath(WebSettings webSettings, String appCachePath) {
        webSettings.setAppCachePath(appCachePath);
    }

    /** Sets whether the WebView should load pages with overview mode enabled. */
    public static void setLoadWithOverviewMode(WebSettings webSettings, boolean loadWithOverviewMode) {
        webSettings.setLoadWithOverviewMode(loadWithOverviewMode);
    }
    
}
