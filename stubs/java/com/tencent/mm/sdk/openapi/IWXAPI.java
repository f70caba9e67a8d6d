/*
 * Stand-in for the WeChat open SDK's API object (com.tencent.mm.sdk.openapi.IWXAPI): WeChat and its
 * sharing service are not rebuilt. The stand-in made by WXAPIFactory sees whether the WeChat app is
 * installed, sends nothing to it, and turns an intent carrying a WeChat answer into calls on the
 * app's event handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
