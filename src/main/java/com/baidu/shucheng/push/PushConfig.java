/*
 * Push key constant read from SysInfo, inherited by every implementer.
 */
package com.baidu.shucheng.push;

import app.device.SysInfo;

import com.baidu.shucheng91.ApplicationInit;

public interface PushConfig {
    static final String appKey = SysInfo.getPushKey(ApplicationInit.appContext);
}
