/*
 * Contract for three WebView settings, so WebSettingsCompat can swap a working or a no-op
 * implementation by platform version.
 */
package com.baidu.shucheng91.websettings;

import android.webkit.WebSettings;

interface WebSettingsBridge {

    void setAppCachePath(WebSettings webSettings, String appCachePath);

    void setAppCacheEnabled(WebSettings webSettings, boolean enabled);

    void setLoadWithOverviewMode(WebSettings webSettings, boolean loadWithOverviewMode);

}
