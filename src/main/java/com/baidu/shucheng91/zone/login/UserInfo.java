/*
 * Mutable data holder for the logged-in user, with a getter and setter per field and no checks.
 * LoginTask.login and UserSessionManager.login pass one to LoginService.login, save it through
 * UserSessionUtil on success and hand it to UserInfoManager as the current user.
 */
package com.baidu.shucheng91.zone.login;

/***
 * 
 * @desc 产品登录用户
 */
public class UserInfo {

    private int loginType = 0;
    
    private int expireTime;

    private int balance;

    private String userId = "";

    private String nickname = "";

    private String avatarUrl = "";

    private int status = 1;

    private String sessionKey = "";

    private boolean vip;
    
    private String phone = "";
    
    private String signature = "";

    /**
     * Also used as the fallback when no active session is found, so a blank instance has loginType
     * 0, status 1, every String field empty rather than null, vip false and all other numbers 0.
     */
    public UserInfo() {
        super();
    }
    
    public int getLoginType() {
        return loginType;
    }
    
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
    
    public final int getExpireTime() {
        return expireTime;
    }

    public final void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public final int getBalance() {
        return balance;
    }

    public final void setBalance(int balance) {
        this.balance = balance;
    }

    /**
     * The id behind UserInfoManager.getUserId and the value stored by SysInfo.saveUserId.
     */
    public final String getUserIdValue() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Declared after methods, but Java initializes all fields before the constructor body, so
     * these start at 0 like the rest.
     */
    private int points;
    
    private int level;

    private int gender;

    public final int getPoints() {
        return points;
    }

    public final void setPoints(int points) {
        this.points = points;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getGender() {
        return gender;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Reads the status field, which starts at 1; it is a separate value from the LoginStatus
     * codes.
     */
    public final int getStatusValue() {
        return status;
    }

    public final void setStatusValue(int status) {
        this.status = status;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final String getSessionKey() {
        return sessionKey;
    }

    public final void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public final boolean isVip() {
        return vip;
    }

    public final void setVip(boolean vip) {
        this.vip = vip;
    }
    
    public final String getPhone() {
        return phone;
    }
    
    public final void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @return the signature
     */
    public final String getSignature() {
        return signature;
    }

    /**
     * @param signature the signature to set
     */
    public final void setSignature(String signature) {
        this.signature = signature;
    }
}
