/*
 * Runnable that runs manager.check once, not silent and not as a download retry, and turns any
 * exception into message 16.
 */
package com.baidu.shucheng.service.updatemgr;

import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;

class RetryUpdateRunnable implements Runnable {
	final UpdateManager manager;
	final int requestId;
	final String filePath;
	final int method;
	final String url;
	final String md5;
	final String fileName;
	final UpdateCallback callback;

    RetryUpdateRunnable(UpdateManager updateManager, int requestId, String filePath, int method, String url,
            String md5, String fileName, UpdateCallback callback) {
        this.manager = updateManager;
        this.requestId = requestId;
        this.filePath = filePath;
        this.method = method;
        this.url = url;
        this.md5 = md5;
        this.fileName = fileName;
        this.callback = callback;
    }

	@Override
	public void run() {
		try {
		    boolean isDownloadRetry = false;
            // Every argument except the two false flags is passed through unchanged from the
            // constructor.
            manager.check(false, requestId, filePath, method, url, md5, fileName, callback, isDownloadRetry);
		} catch (Exception e) {
			// Message 16 makes UpdateHandler show ErrorMessages 102 as a short toast; the stack
			// trace goes only to the log.
			manager.sendWhat(false, 16);
			e.printStackTrace();
		}
	}
}
