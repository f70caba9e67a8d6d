package com.baidu.speechsynthesizer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Describes the client to the licence server: the app, its version, the system and the SDK.
 */
public final class CuidProvider {
    private CuidProvider() {
    }

    /**
     * For example "pkg=com.example&ver=1.2&os=35&model=Pixel&sdk=1.0.0"; extra, when given, is
     * added as one more field.
     */
    public static String getStatInfo(Context context, String extra) {
        String version = "";
        try {
            // If the package is not found, the version stays empty, and the field reads "ver=".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        StringBuilder stat = new StringBuilder();
        stat.append("pkg=").append(context.getPackageName());
        stat.append("&ver=").append(version);
        stat.append("&os=").append(Build.VERSION.SDK_INT);
        stat.append("&model=").append(Build.MODEL);
        stat.append("&sdk=").append(SdkInfo.VERSION);
        // extra is appended as it is, so it should already have the "key=value" form. No field
        // here is encoded.
        if (extra != null) {
            stat.append('&').append(extra);
        }
        return stat.toString();
    }
}
