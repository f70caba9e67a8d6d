package com.baidu.shucheng91.share.sina;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.netprotocol.netreader.NetConstants;
import com.baidu.shucheng91.share.ShareChannel;
import com.baidu.shucheng91.share.WeiboDialog;
import com.baidu.shucheng91.share.helper.AuthListener;
import com.baidu.shucheng91.share.helper.ShareException;

/**
 * Weibo sign-in: through the Weibo client when one is installed (its answer comes back in
 * onActivityResult, which the hosting activity hands to handleActivityResult), else through the
 * sign-in page in a WeiboDialog. Both end in the listener with "access_token" and "expires_in".
 */
public class WeiboSsoAuth {
	static final String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";
	static final String CLIENT_PACKAGE = "com.sina.weibo";
	static final String CLIENT_SSO_ACTIVITY = "com.sina.weibo.SSOActivity";
	/**
	 * Tells the Weibo client's answer apart from the host activity's other results.
	 */
	static final int REQUEST_CODE_SSO = 0x5eb0;

	private final Activity activity;
	private final WeiboAppConfig config;
	private AuthListener listener;

	public WeiboSsoAuth(Activity activity, WeiboAppConfig config) {
		this.activity = activity;
		this.config = config;
	}

	public void authorize(AuthListener listener) {
		// Kept for handleActivityResult, which only answers while a listener is set.
		this.listener = listener;
		// Falls back to the sign-in page when no client is installed or it cannot be started.
		if (!startClientAuth()) {
			new WeiboDialog(activity, getAuthorizeUrl(), listener, ShareChannel.sina).show();
		}
	}

	/**
	 * The sign-in page's address, through NetConstants.resolveServerUrl so that the shucheng.server
	 * setting can point it at this machine.
	 */
	String getAuthorizeUrl() {
		// The app key and redirect address are encoded so that reserved characters survive in the
		// query. response_type=token asks for the token itself.
		return NetConstants.resolveServerUrl(AUTHORIZE_URL) + "?client_id=" + Uri.encode(config.getAppKey())
				+ "&redirect_uri=" + Uri.encode(config.getRedirectUrl()) + "&response_type=token&display=mobile";
	}

	private boolean startClientAuth() {
		Intent intent = new Intent();
		intent.setClassName(CLIENT_PACKAGE, CLIENT_SSO_ACTIVITY);
		// Checked first, so a missing client falls back quietly.
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}
		intent.putExtra("appKey", config.getAppKey());
		intent.putExtra("redirectUri", config.getRedirectUrl());
		try {
			activity.startActivityForResult(intent, REQUEST_CODE_SSO);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Takes the Weibo client's answer: extras with the token complete the sign-in, "access_denied" or
	 * a cancelled result cancels it, any other "error" fails it. Other request codes are not ours.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO || listener == null) {
			return;
		}
		// data may be null when the client closes without an answer.
		Bundle values = data != null ? data.getExtras() : null;
		String error = values != null ? values.getString("error") : null;
		// A non-OK result, missing extras or a refusal all count as a cancel, so a user saying no
		// never reaches onError.
		if (resultCode != Activity.RESULT_OK || values == null || "access_denied".equals(error)) {
			listener.onCancel();
		} else if (error != null) {
			listener.onError(new ShareException(error));
		} else {
			listener.onComplete(values);
		}
	}
}
