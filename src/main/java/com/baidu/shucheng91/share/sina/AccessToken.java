/*
 * Access token plus an absolute expiry in epoch milliseconds. An expiry of 0 means none, so
 * validity then depends only on the token being non-empty.
 */
package com.baidu.shucheng91.share.sina;

import android.text.TextUtils;

public class AccessToken {
	private String token=""; 
	private String refreshToken="";
	private long expiresTime=0; //unit:ms   	format:System.currentTimeMillis();
	
	public AccessToken(){
		
	}
	public AccessToken(String token, String expires_in){
		this.token = token; 
		// expires_in is in seconds: "7200" gives now + 7,200,000 ms. A null or non-numeric value
		// throws NumberFormatException.
		this.expiresTime= System.currentTimeMillis()+ (Long.parseLong(expires_in) * 1000); 
	}
	
	public boolean isValid(){
		return !TextUtils.isEmpty(this.token) && (this.expiresTime==0 || (System.currentTimeMillis() < this.expiresTime));
	}
	
	public String getToken() {
		return token;
	}
	
	public String getRefreshToken() {
		return refreshToken;
	}
	
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
	 
	public long getExpiresTime() {
		return expiresTime;
	}
	public void setExpiresIn(String expires_in) {
		// Null or "0" leaves the current expiry unchanged.
		if(expires_in!=null && !expires_in.equals("0")){
			this.setExpiresTime(System.currentTimeMillis()+ (Long.parseLong(expires_in) * 1000));
		}
	}
	public void setExpiresTime(long expires_time) {
		this.expiresTime = expires_time;
	}
	
	public void setToken(String token) {
		this.token = token;
	}

}
