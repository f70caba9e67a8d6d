/*
 * Hands the Weibo upload result to the activity's UI thread through runOnUiThread, running
 * ShareRewardTask on success or ShareFailTask on error.
 */
package com.baidu.shucheng91.share.helper;

import android.app.Activity;

import com.baidu.shucheng91.share.sina.UploadCallback;

class SinaShareCallback implements UploadCallback {
	private Activity activity;
	ShareData shareData;
	
	public SinaShareCallback(Activity activty, ShareData shareData){
		this.activity = activty;
		 this.shareData = shareData;
	}

	@Override
	public void onSuccess(String response) {
		activity.runOnUiThread(new ShareRewardTask(this));
	}

	@Override
	public void onError(ShareException e) {
		activity.runOnUiThread(new ShareFailTask(this));
	}
	
}
