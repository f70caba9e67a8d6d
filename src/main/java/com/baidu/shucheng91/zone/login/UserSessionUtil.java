/*
 * Static helpers that create a new UserSessionDao on each call to find, save or load a stored
 * session.
 */
package com.baidu.shucheng91.zone.login;

import android.content.Context;

import java.util.List;

public class UserSessionUtil {
	public static UserInfo findActiveSession(Context context) {
		UserSessionDao dao = new UserSessionDao();
		List<UserInfo> list = dao.getAllSessions(context);
		for(int i=0;i<list.size();i++){
			UserInfo userInfo = list.get(i);
		    // points is read from the autoLogin column, so this returns the first row, in query
		    // order, with autoLogin equal to 1, or null when there is none.
		    if (userInfo.getPoints() == 1) {
		    	return userInfo;
		    }
		}
		return null;
	}

	public static void saveSession(UserInfo userInfo, Context context) {
		if (userInfo != null) {
			UserSessionDao dao = new UserSessionDao();
			dao.saveSession(userInfo, context);
		}
	}

	public static UserInfo loadLoginSession(Context context) {
		UserSessionDao dao = new UserSessionDao();
		UserInfo info = dao.getLoginSession(context);
		return info;
	}
}
