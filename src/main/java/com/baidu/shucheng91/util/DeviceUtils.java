package com.baidu.shucheng91.util;

import com.baidu.shucheng91.ApplicationInit;

import app.device.SysInfo;

/**
 * Identity of this device for requests to the book store.
 */
public class DeviceUtils {

    public static String getImei() {
        // Uses the application context, so it needs no activity.
        return SysInfo.getImei(ApplicationInit.appContext);
    }
}
