/*
 * Lazily creates a single instance that writes a boolean login flag under the key "LOGINTYPE" into
 * the application context's "THIRD_LOGIN_INFO" shared preferences.
 */
package com.baidu.shucheng91.login;

import com.baidu.shucheng91.ApplicationInit;

/**
 * 
 *用户最后一次选择的登录方式
 */
public class LoginTypeStore {
	
	
	private static LoginTypeStore instance;
	
	public static LoginTypeStore getInstance(){
		if(instance == null){
			instance = new LoginTypeStore();
		}
		return instance;
	}
	
	
	public void setLoginType(boolean isAutoLogin){
		// Mode 0 is private preferences, and commit writes synchronously before returning.
		ApplicationInit.appContext.getSharedPreferences(
				"THIRD_LOGIN_INFO", 0)
				.edit().putBoolean("LOGINTYPE", isAutoLogin).commit();
	}

}
