/*
 * Persists the Weibo access token and its absolute expiry in milliseconds to a shared-preferences
 * file and reads them back; the refresh token is not stored.
 */
package com.baidu.shucheng91.share.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.shucheng91.share.sina.AccessToken;

public class SinaTokenStore {
    public static void saveToken(Context context, AccessToken token) { 
    	SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android",
    	    Context.MODE_APPEND); 
    	SharedPreferences.Editor editor = pref.edit(); 
    	editor.putString("token", token.getToken()); 
    	editor.putLong("expiresTime", token.getExpiresTime());
    	editor.commit(); 
    }
    
    public static AccessToken loadToken(Context context) { 
    	AccessToken token = new AccessToken();   
    	SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);  
    	// Never returns null. With nothing saved the token is empty and the expiry is 0, which
    	// AccessToken.isValid reports as invalid.
    	token.setToken(pref.getString("token", ""));
    	token.setExpiresTime(pref.getLong("expiresTime", 0)); 
    	return token; 
    }
}
