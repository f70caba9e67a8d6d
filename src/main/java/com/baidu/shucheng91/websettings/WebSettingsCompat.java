/*
 * Static entry point for three WebSettings options whose availability depends on the Android
 * version. Each method forwards its arguments to the bridge chosen at class load.
 */
package com.baidu.shucheng91.websettings;

import android.os.Build;
import android.webkit.WebSettings;

public class WebSettingsCompat {

    private static WebSettingsBridge bridge;
    
    static {
        // Chosen once, when the class loads. SDK 7 (ECLAIR_MR1) or newer gets the bridge that
        // makes the real calls, and older versions get one whose methods do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            bridge = new ModernWebSettingsBridge();
        } else {
            bridge = new LegacyWebSettingsBridge();
        }
    }
    
    public static void setLoadWithOverviewMode(WebSettings webSettings, boolean loadWithOverviewMode) {
        bridge.setLoadWithOverviewMode(webSettings, loadWithOverviewMode);
    }
    
    public static void setAppCacheEnabled(WebSettings webSettings, boolean enabled) {
        bridge.setAppCacheEnabled(webSettings, enabled);
    }
    
    public static void setAppCachePath(WebSettings webSettings, String appCachePath) {
        bridge.setAppCachePath(webSettings, appCachePath);
    }

}
