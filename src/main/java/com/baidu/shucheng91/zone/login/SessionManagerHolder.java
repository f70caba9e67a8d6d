/*
 * Holds the single UserSessionManager, created when this class first loads.
 */
package com.baidu.shucheng91.zone.login;

/**
 * 类描述：登录管理者Holder
 */
final class SessionManagerHolder {

    public static final UserSessionManager instance = new UserSessionManager();
    
}
