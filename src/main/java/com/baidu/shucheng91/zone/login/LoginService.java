/*
 * Logs a user in over the network and copies the server's result into a UserInfo. login builds the
 * URL from the given UserInfo and fetches the response. On a zero result code it parses the
 * response into a LoginBean and passes it to fillSessionFromBean.
 */
package com.baidu.shucheng91.zone.login;

import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netprotocol.LoginBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.login.LoginTypeStore;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;

import app.device.SysInfo;

public class LoginService {

	/**
	 * Holds the token from the last successful login, or the server message from the last failed
	 * one.
	 */
	private String token = null;

	public LoginService(){

	}

	public String getToken() {
		return token;
	}

	/**
	 * 从登录Bean中获取用户信息，存入UserInfo
	 */
	public static void fillSessionFromBean(UserInfo info, LoginBean loginBean) {
		if (info == null || loginBean == null) {
			return;
		}
		// These fixed 1 values for points, status, gender and level are what saveSession writes
		// into the autoLogin, flag, login and remember columns.
		info.setPoints(1);
		info.setStatusValue(1);
		info.setVip(loginBean.isHas_Psw());
		info.setGender(1);
		// TextUtils.isEmpty also covers null, so a missing bean field leaves the existing UserInfo
		// value in place; the token fills both sessionKey and signature.
		if (!TextUtils.isEmpty(loginBean.getToken())) {
			info.setSessionKey(loginBean.getToken());
		}
		if (!TextUtils.isEmpty(loginBean.getBind_Phone())) {
			info.setPhone(loginBean.getBind_Phone());//已绑定手机号
		}
		if (!TextUtils.isEmpty(loginBean.getNick())) {
			info.setNickname(loginBean.getNick());
		}
		info.setLevel(1);
		if (!TextUtils.isEmpty(loginBean.getUID())) {
			info.setUserId(loginBean.getUID());
			SysInfo.saveUserId(ApplicationInit.appContext, loginBean.getUID());
		}
		info.setExpireTime(loginBean.getLogin_Type());
		if (!TextUtils.isEmpty(loginBean.getToken())) {
			info.setSignature(loginBean.getToken());
		}
		info.setLoginType(loginBean.getUserVipLevel());
	}


	/**
	 * 从网络请求获取用户信息
	 * @return 0 成功，-1 失败
	 */
	public int login(UserInfo info, boolean autoLogin) {
		// The DataLoader returns the response directly. A null response leaves result at -1 and
		// token unchanged, and only code 0 sets result to 0.
		String userLoginUrl = NetParameters.getUserLoginUrl(info, autoLogin);
		int result = -1;
		DataLoader dataLoader = new DataLoader(Looper.getMainLooper());
		BDWXResponse json = dataLoader.load(LoadType.ACT,
				7001, userLoginUrl, BDWXResponse.class);
		if (json != null ) {
			if (json.getCode() == 0) {//错误码为0时，登录成功
				LoginBean loginBean = LoginBean.getIns(json.getResult());
				token = loginBean.getToken();
				LoginService.fillSessionFromBean(info, loginBean);
				LoginTypeStore.getInstance().setLoginType(false);
				result = 0;
			} else {
				token = json.getMsg();
			}
		}
		return result;
	}
}
