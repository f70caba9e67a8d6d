package com.baidu.shucheng.search.wxapi;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.n;

public class WXApiManager {

    private e api;

    public static WXApiManager getInstance() {
        return WXApiManagerHolder.instance;
    }

    WXApiManager() {
        try {
            api = n.a(ApplicationInit.appContext, ShareHelper.appId);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public boolean isApiAvailable() {
        return api != null && api.a() && api.b();
    }

    public boolean isTimelineSupported() {
        return api != null && api.a() && api.b() && api.c() >= 0x21020001;
    }
}
