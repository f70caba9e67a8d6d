/*
 * Receives callbacks for a first download attempt of a PushDownloadTask and forwards them to the
 * task's service while the task is not cancelled. Progress goes into the shared progressMap under
 * the task's notification id, percentages reach updatePercent, and success calls
 * onDownloadComplete with the task's save path, title and package name. A failure starts one more
 * download of the same URL into the same ".temp" path, whose outcome RetryDownloadListener
 * handles.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.download.DownloadCallback;
import com.baidu.shucheng91.download.DownloadManager;

import java.io.File;

class PushDownloadListener extends DownloadCallback<Integer> {
	final PushDownloadTask task;
	final File tempFile;

	PushDownloadListener(PushDownloadTask pushDownloadTask, File savedFile) {
		task = pushDownloadTask;
		this.tempFile = savedFile;
	}

	@Override
    public void onProgress(int progress) {
        super.onProgress(progress);
        // Progress is recorded even for a cancelled task, since this branch does not check
        // cancellation.
        PushAppDownloadService.progressMap.put(task.notificationId, progress);
    }

    @Override
    public void onSuccess(Integer object, String filePath) {
        if (!this.task.isCancelled()) {
            this.task.service.onDownloadComplete(task.savePath,
                    this.task.notificationId, 
                    this.task.title,
                    this.task.apkName);
        }
    }

    @Override
    public void onFailure(int id, Exception e) {
        if (!this.task.isCancelled()) {
            // The retry reuses the ".temp" path and hands this listener to RetryDownloadListener,
            // which reads the task and the temp file through it.
            DownloadManager.getInstance().download(this.task.url, this.task.savePath + ".temp", false,
                    new RetryDownloadListener(this),-1);
        }
    }

    @Override
    public void onPercent(int precent) {
        // Only multiples of 10 are forwarded, as tenths: 40 percent is passed as 4, while 45 is
        // dropped.
        if ((!this.task.isCancelled()) && precent % 10 == 0) {
            this.task.service.updatePercent(this.task.notificationId, precent / 10, this.task.title);
        }
    }
}
