package com.baidu.shucheng91;

import android.content.pm.PackageInfo;

/**
 * The app's own version, as the package manager reports it; "0" when it can't be read.
 */
public class AppInfo {

    public static final String version = readVersion();

    private static String readVersion() {
        try {
            PackageInfo info = ApplicationInit.appContext.getPackageManager()
                    .getPackageInfo(ApplicationInit.appContext.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            // not installed as a package (or no context yet): no version
        }
        return "0";
    }
}
