package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;

/**
 * Session returned by a login, by the server or by the store pages.
 */
public class LoginBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys match case for case, so "uid" or "bind_phone" in a reply would be left unread.
	 */
	private String UID;
	private String token;
	private String nick;
	private String bind_Phone;
	/**
	 * False when the key is absent.
	 */
	private boolean has_Psw;
	private int login_Type;
	private int userVipLevel;

	public String getUID() {
		return UID;
	}

	public String getToken() {
		return token;
	}

	public String getNick() {
		return nick;
	}

	public String getBind_Phone() {
		return bind_Phone;
	}

	public boolean isHas_Psw() {
		return has_Psw;
	}

	public int getLogin_Type() {
		return login_Type;
	}

	public int getUserVipLevel() {
		return userVipLevel;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static LoginBean getIns(String data) {
		try {
			// Null or bad JSON gives null. A missing token stays null and is not empty.
			return new Gson().fromJson(data, LoginBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}
}
