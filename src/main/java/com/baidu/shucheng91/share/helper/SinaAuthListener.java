/*
 * Handles the result of a Weibo authorization started by SinaShareHelper.authorizeAndShare. On
 * success it builds an access token from the returned values and caches it in SinaShareHelper. It
 * persists the token only when valid and, if a pending ShareData was given, goes straight on to
 * ShareActivity. Failures and errors only show a toast.
 */
package com.baidu.shucheng91.share.helper;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.share.sina.AccessToken;
import com.baidu.shucheng91.share.tencent.ShareInfo;
import com.nd.android.pandareaderlib.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SinaAuthListener implements AuthListener {
	private Activity activity;
	private ShareData shareData;
	
	public SinaAuthListener(Activity activity, ShareData shareData){
		this.activity = activity;
		this.shareData = shareData;		
	}
	
	@Override
	public void onComplete(Bundle values) {
		Logger.e("sina here1");
		// Both values come from the result Bundle, and expires_in is read as seconds. A missing or
		// non-numeric expires_in makes the AccessToken constructor throw NumberFormatException,
		// which is outside the try below.
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");

		// The static token is replaced before the validity check, so an invalid result also
		// displaces any earlier cached token.
		SinaShareHelper.weiboToken = new AccessToken(token, expires_in);
		if (SinaShareHelper.weiboToken.isValid()) {
			String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(SinaShareHelper.weiboToken
					.getExpiresTime()));
			Logger.debug("sina authorize success.  ExpiresTime:" + date);

			SinaTokenStore.saveToken(activity, SinaShareHelper.weiboToken);
			
			Logger.e("sina here2");
			try {
				Toaster.showShort(activity.getString(R.string.authorize_success));
				
				if(shareData!=null){
					Logger.e("sina here3");
					SinaShareHelper.openShareActivity(activity, shareData);					
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	@Override
	public void onFail(ShareAuthException shareAuthExce) {
		Toaster.showShort(activity.getString(R.string.authorize_fail));
	}
	
	@Override
	public void onCancel() {
		Logger.debug("sina authorize onCancel");
	}
	
	@Override
	public void onError(ShareException exce) {
		Toaster.showShort(activity.getString(R.string.authorize_fail));
	}

	@Override
	public void onResult(String arg0, ShareInfo arg1) {
		
	}

}
