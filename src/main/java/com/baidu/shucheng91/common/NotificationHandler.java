/*
 * Drives the download notification from messages handled on the looper it is built with, always
 * keying the notification and the shared percentMap entry by msg.arg1. Message 3 redraws the
 * progress view, 2 finishes a download, and 0 and 4 report a message by toast and drop the entry.
 * The handler writes into the service's shared RemoteViews and Notification and reposts them under
 * the same id, so each state replaces the previous one in place. On completion it may request the
 * bundled href, turns the ".temp" file into an ".apk" file and asks the service to install it.
 */
package com.baidu.shucheng91.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;

import java.io.File;

class NotificationHandler extends Handler {
	final PushAppDownloadService service;
	private Context context;

	public NotificationHandler(PushAppDownloadService pushAppDownloadService, Looper looper, Context context) {
		super(looper);
		service = pushAppDownloadService;
		this.context = context;
	}

	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A null message is ignored; for every handled case msg.arg1 must be the notification id
        // that the download registered in percentMap.
        if (msg != null) {
            switch (msg.what) {
            case 0:
                Toaster.showShort(msg.obj.toString());
                // Dropping the entry frees the id, because PushDownloadTask skips a download whose
                // id is still present in percentMap.
                PushAppDownloadService.percentMap.delete(msg.arg1);
                break;
            case 3:
                // The percent shown is read from percentMap for this id, not from the message, so
                // the map must be updated before this message is handled; the bundle must carry
                // "name".
                int precent = PushAppDownloadService.percentMap.get(msg.arg1);
                Bundle bunble = msg.getData();
                String name = bunble.getString("name");
                service.remoteViews.setTextViewText(R.id.title, name + "正在下载");
                service.remoteViews.setImageViewResource(R.id.image, android.R.drawable.stat_sys_download);
                // The bar has a maximum of 100, so the stored value is drawn as a percentage of
                // that.
                service.remoteViews.setProgressBar(R.id.progressBar, 100, precent, false);
                service.remoteViews.setTextViewText(R.id.precent, precent + "%");
                service.notification.contentView = service.remoteViews;
                service.notification.contentIntent = service.getContentIntent(msg.arg1);
                PushAppDownloadService.notificationManager.notify(msg.arg1, service.notification);
                break;
            case 2:
                // obj must be a String path without extension; ".temp" and ".apk" are appended to
                // it below.
                String filePath = (String) msg.obj;
                Bundle oldbunble = msg.getData();
                String href = oldbunble.getString("href");
                // The follow-up href request is made only when the bundle carries a non-empty
                // "href".
                if (!TextUtils.isEmpty(href)) {
                    service.requestHref(href);
                }
                String oldname = oldbunble.getString("name");
                service.remoteViews.setTextViewText(R.id.title, oldname + "下载完成");
                service.remoteViews.setImageViewResource(R.id.image, android.R.drawable.stat_sys_download);
                service.remoteViews.setProgressBar(R.id.progressBar, 100, 100, false);
                service.remoteViews.setTextViewText(R.id.precent, "100%");
                service.notification.contentView = service.remoteViews;
                service.notification.contentIntent = service.getContentIntent(msg.arg1);
                PushAppDownloadService.notificationManager.notify(msg.arg1, service.notification);
                // The id is removed from the map before the file work, so a new download under the
                // same id can start even if installing fails.
                PushAppDownloadService.percentMap.delete(msg.arg1);
                PushAppDownloadService.notificationManager.cancel(msg.arg1);
                File tempFile = new File(filePath + ".temp");
                File apkFile = new File(filePath + ".apk");
                // The rename and install happen only when the temporary download file still
                // exists; the install is given the renamed ".apk" path and the service's
                // installOption.
                if (tempFile != null && tempFile.exists()) {
                    tempFile.renameTo(apkFile);
                    service.installApk(filePath + ".apk", service.installOption);
                    PushAppDownloadService.notificationManager.cancel(msg.arg1);
                }
                break;
            case 4:
                Toaster.showShort(msg.obj.toString());
                PushAppDownloadService.percentMap.delete(msg.arg1);
                // Unlike case 0, this failure case also removes the notification from the status
                // bar.
                PushAppDownloadService.notificationManager.cancel(msg.arg1);
            	break;
            default:
                break;
            }
        }
    }
}
