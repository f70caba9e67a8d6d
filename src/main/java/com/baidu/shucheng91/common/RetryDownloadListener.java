/*
 * Receives callbacks for the single retry started by PushDownloadListener and reaches the task,
 * its service and the temp file through that parent listener. Progress, percent and success are
 * handled as on the first attempt, but a failure ends the download by calling the service's
 * onDownloadFailed with the id, title and temp file, and nothing further is retried.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.download.DownloadCallback;

class RetryDownloadListener extends DownloadCallback<Integer> {
	final PushDownloadListener parentListener;

	RetryDownloadListener(PushDownloadListener pushDownloadListener) {
		parentListener = pushDownloadListener;
	}

	@Override
    public void onProgress(int progress) {
        super.onProgress(progress);
        // As in the parent listener, progress is stored without checking cancellation.
        PushAppDownloadService.progressMap.put(parentListener.task.notificationId, progress);
    }

    @Override
    public void onSuccess(Integer object, String filePath) {
        if (!this.parentListener.task.isCancelled()) {
            this.parentListener.task.service.onDownloadComplete(this.parentListener.task.savePath,
                    this.parentListener.task.notificationId, 
                    this.parentListener.task.title,
                    this.parentListener.task.apkName);
        }
    }

    @Override
    public void onFailure(int id, Exception e) {
        if (!this.parentListener.task.isCancelled()) {
            // The temp file passed here is the one the first attempt was created with, which the
            // retry wrote to as well.
            this.parentListener.task.service.onDownloadFailed(this.parentListener.task.notificationId, this.parentListener.task.title, this.parentListener.tempFile);
        }
    }

    @Override
    public void onPercent(int precent) {
        // Only multiples of 10 are forwarded, as tenths, e.g. 70 percent becomes 7.
        if ((!this.parentListener.task.isCancelled()) && precent % 10 == 0) {
            this.parentListener.task.service.updatePercent(this.parentListener.task.notificationId, precent / 10,
                    this.parentListener.task.title);
        }
    }
}
