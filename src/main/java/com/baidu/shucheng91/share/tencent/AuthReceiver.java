package com.baidu.shucheng91.share.tencent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Takes a QQ sign-in result broadcast and keeps its token with PrefsHelper, under the keys
 * WeiboDialog.parseTokenUrl uses. A broadcast without a token is ignored.
 */
public class AuthReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String token = intent.getStringExtra("access_token");
		// Broadcasts without a token are dropped, so a stored token is not overwritten.
		if (TextUtils.isEmpty(token)) {
			return;
		}
		PrefsHelper.save(context, "ACCESS_TOKEN", token);
		// expires_in and openid are passed on as given, null included.
		PrefsHelper.save(context, "EXPIRES_IN", intent.getStringExtra("expires_in"));
		PrefsHelper.save(context, "OPEN_ID", intent.getStringExtra("openid"));
	}
}
