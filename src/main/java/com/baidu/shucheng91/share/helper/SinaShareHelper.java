/*
 * Drives a Weibo share from an Activity. share looks for a usable access token, first in memory
 * and then in SinaTokenStore. With one it opens ShareActivity directly; otherwise
 * authorizeAndShare runs Weibo sign-in, and SinaAuthListener opens ShareActivity after success.
 * shareText posts a message through a lazily built WeiboShareClient, and SinaShareCallback reports
 * the outcome.
 */
package com.baidu.shucheng91.share.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.shucheng91.share.ShareActivity;
import com.baidu.shucheng91.share.ShareConfig;
import com.baidu.shucheng91.share.sina.AccessToken;
import com.baidu.shucheng91.share.sina.WeiboAppConfig;
import com.baidu.shucheng91.share.sina.WeiboShareClient;
import com.baidu.shucheng91.share.sina.WeiboSsoAuth;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareaderlib.util.Logger;

public class SinaShareHelper {
	public static WeiboSsoAuth helper = null;
	public static AccessToken weiboToken = null;
	
	private static WeiboShareClient shareClient = null;
	private static WeiboAppConfig authConfig = null;
	
	public static void share(Activity activity, ShareData shareData) { 		
		// loadToken never returns null, so after the first call this stays set. With nothing
		// saved, the loaded token is empty, isValid fails and authorization runs.
		if(weiboToken==null){
			weiboToken = SinaTokenStore.loadToken(activity);
		}
		
		if(weiboToken==null || !weiboToken.isValid()){
			authorizeAndShare(activity,shareData); 
		}else{			
			openShareActivity(activity, shareData); 
		} 
	}
	
	public static void authorizeAndShare(Activity activity, ShareData shareData) { 
		if(authConfig==null){
			// Built once per process and reused for every later authorization.
			// The redirect address is the one WeiboWebViewClient watches for the sign-in result.
			authConfig = WeiboAppConfig.create(ShareConfig.sinaAppKey, ShareConfig.tencentAppKey, "http://callback.example"); 
		}
		
		Logger.e("sina here0");
		helper = new WeiboSsoAuth(activity, authConfig); 
		helper.authorize(new SinaAuthListener(activity, shareData)); 
	}
	
	static void openShareActivity(Activity activity,ShareData shareData) {
		// The caller's ShareData is changed in place, and only its serializable fields reach
		// ShareActivity through the "shareData" extra.
		shareData.setExtra("sina");
	  	Bundle bundle=new Bundle();
		bundle.putSerializable("shareData", shareData);

		Intent intent=new Intent(activity,ShareActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		
		if (null != activity && (activity instanceof TROChapterActivity)) {
			activity.finish();
		}
	}

	/**
	 * 分享
	 * @param act
	 * @param msg
	 */
	public static void shareText(Activity act, String msg,ShareData shareData){
		if(shareClient==null){
			// Built once with the token stored at that moment; later calls reuse this client
			// rather than reloading the token.
			shareClient = new WeiboShareClient(SinaTokenStore.loadToken(act));
		}
		
		shareClient.share(msg, null,null, new SinaShareCallback(act,shareData));
	}
	
	
}
