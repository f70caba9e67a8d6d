/*
 * Result callback for a Weibo upload: the response body, or a ShareException.
 */
package com.baidu.shucheng91.share.sina;

import com.baidu.shucheng91.share.helper.ShareException;

public interface UploadCallback {

	public void onSuccess(String json);

	public void onError(ShareException e);
	
}
