/*
 * Callbacks for an authorization attempt: a Bundle of values on success, plus separate failure,
 * cancel, error and response-with-ShareInfo paths.
 */
package com.baidu.shucheng91.share.helper;

import android.os.Bundle;

import com.baidu.shucheng91.share.tencent.ShareInfo;

public interface AuthListener{	
	public void onComplete(Bundle values);
	public void onFail(ShareAuthException shareAuthExce);
	public void onCancel();
	public void onError(ShareException ShareException);
	public void onResult(String response, ShareInfo info);
}
