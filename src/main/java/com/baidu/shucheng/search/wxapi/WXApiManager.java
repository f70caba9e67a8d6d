/*
 * Process-wide IWXAPI built from the application context, used to check whether WeChat sharing can
 * be offered. If creating it throws, api stays null and both checks return false.
 * isTimelineSupported also requires the reported supported API level to reach a fixed minimum.
 */
package com.baidu.shucheng.search.wxapi;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXApiManager {

    private IWXAPI api;

    public static WXApiManager getInstance() {
        return WXApiManagerHolder.instance;
    }

    WXApiManager() {
        try {
            api = WXAPIFactory.createWXAPI(ApplicationInit.appContext, ShareHelper.appId);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public boolean isApiAvailable() {
        return api != null && api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    public boolean isTimelineSupported() {
        return api != null && api.isWXAppInstalled() && api.isWXAppSupportAPI() && api.getWXAppSupportAPI() >= 0x21020001;
    }
}
