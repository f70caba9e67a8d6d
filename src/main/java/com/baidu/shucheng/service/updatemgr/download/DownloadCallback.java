/*
 * Receives download events. Subclasses must implement onError and onComplete, while onStart,
 * onHttpSuccess and onProgress do nothing by default.
 */
package com.baidu.shucheng.service.updatemgr.download;

public abstract class DownloadCallback<T> {
	public void onStart(int uid) {
	}
	
	public abstract void onError(int errorCode, Exception e);

    public abstract void onComplete(T e, String localFile);
    
    public void onHttpSuccess(int httpStatus) {
    }
    
    public void onProgress(int update) {
    }
}
