/*
 * Keeps the current user and a list of listeners in static fields shared across the process.
 * setCurrentUserInfo replaces the user and calls onUpdated on each listener, while
 * notifyUserInfoChanged calls onCleared on each. loadUserInfo restores the user from the saved
 * login session the first time it is needed.
 */
package com.baidu.shucheng91.zone.login;

import app.device.SysInfo;

import com.baidu.shucheng91.ApplicationInit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserInfoManager {
	
	private static UserInfo currentUserInfo;
	private static List<UserInfoListener> listeners = new ArrayList<UserInfoListener>();
	
	public static UserInfo getCurrentUserInfo() {
		return currentUserInfo;
	}
	
	public static void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
		Iterator<UserInfoListener> iter = listeners.iterator();
		while(iter.hasNext()) {
			iter.next().onUpdated(userInfo);
		}
	}

	public static boolean loadUserInfo() {
		if(currentUserInfo == null) {
			// Loads only when nothing is cached; when a session is found, its user id is also
			// saved through SysInfo.
			currentUserInfo = UserSessionUtil.loadLoginSession(ApplicationInit.appContext);
			if(currentUserInfo != null) {
				SysInfo.saveUserId(ApplicationInit.appContext, currentUserInfo.getUserIdValue());
				return true;
			} else {
				return false;
			}
		}
		return true;
	}
	
	public static String getUserId() {
		if(currentUserInfo != null) {
			return currentUserInfo.getUserIdValue();
		} else {
			// No current user gives an empty id.
			return "";
		}
	}
    
    public static void addUserInfoListener(UserInfoListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("userInfoUpdateListener不能为空");
        }
        synchronized (listeners) {
            // contains uses equals, so registering the same listener twice throws instead of
            // calling it twice.
            if (listeners.contains(listener)) {
                throw new IllegalStateException(listener + "已经注册过");
            }
            listeners.add(listener);
        }
    }
    
    public static void notifyUserInfoChanged() {
        for(UserInfoListener listener : listeners){
            listener.onCleared();
        }
    }

}
