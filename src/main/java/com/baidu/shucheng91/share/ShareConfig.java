package com.baidu.shucheng91.share;

import app.device.SysInfo;
import com.baidu.netprotocol.netreader.NetConstants;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.ConfigHolder;

/**
 * Holds sharing constants computed once, when the interface is first initialized, from device
 * info, the app config and the server-url resolver.
 */
public interface ShareConfig {
    String sinaAppKey = SysInfo.getSinaKey(ApplicationInit.appContext);
    String tencentAppKey = SysInfo.getSinaSecret(ApplicationInit.appContext);
    long tencentClientId = ConfigHolder.getConfig().tencentClientId;
    String tencentAppSecret = ConfigHolder.getConfig().tencentAppSecret;
    /**
     * Fields initialize in textual order, so tencentClientId is already set when this url is built
     * from it.
     */
    String tencentAuthUrl = NetConstants.resolveServerUrl("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id="+tencentClientId
    	    	+"&response_type=token&redirect_uri=http://callback.example");	// 腾讯微博授权路径
    String tencentRedirectUrl = ConfigHolder.getConfig().tencentRedirectUrl;
}
