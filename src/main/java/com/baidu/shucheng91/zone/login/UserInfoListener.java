package com.baidu.shucheng91.zone.login;

/**
 * 类描述：用户信息监听器
 */
public interface UserInfoListener {

    /**
     * 功能描述：用户信息更新回调
     * @param userInfo 用户信息
     */
    void onUpdated(UserInfo userInfo);
    
    /**
     * 功能描述：用户信息变更通知回调
     *
     */
    void onCleared();
    
}
