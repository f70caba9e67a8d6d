/*
 * Starts an app download for the service on a background thread: it builds a progress notification
 * with a zero bar, records the id in percentMap at 0, posts the notification and hands the URL to
 * DownloadManager with a PushDownloadListener. The file is written to savePath plus ".temp", the
 * name that NotificationHandler later renames to ".apk". The service holds one Notification and
 * one RemoteViews, which each started task replaces. onResult is an empty hook that onPostExecute
 * calls with the result, which is always 0.
 */
package com.baidu.shucheng91.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.download.DownloadManager;

import java.io.File;

class PushDownloadTask extends AsyncTask<Void, Integer, Integer> {

    final int notificationId;
    final String title;
    final String savePath;
    final String url;
    final String apkName;
    
    final PushAppDownloadService service;

    PushDownloadTask(PushAppDownloadService service, int notificationId, String title, String savePath, String url, String apkName) {
        this.service = service;
        this.notificationId = notificationId;
        this.title = title;
        this.savePath = savePath;
        this.url = url;
        this.apkName = apkName;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // An id already in percentMap means a download for this notification is already running,
        // so the task returns at once; NotificationHandler removes the id when a download ends.
        if (PushAppDownloadService.percentMap.indexOfKey(notificationId) >= 0) {
            return 0;
        }
        // The notification manager is stored in a static field of the service, which
        // NotificationHandler uses to notify and cancel by id.
        PushAppDownloadService.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);   //实例化通知管理器
        service.notification = new Notification();   //实例化通知
        service.remoteViews = new RemoteViews(service.getPackageName(), R.layout.app_dowmload_notification_layout);  //创建通知栏的布局
        service.notification.icon = android.R.drawable.stat_sys_download;
        service.notification.tickerText = title + "开始下载";
        service.remoteViews.setTextViewText(R.id.title, title + "正在下载");
        service.remoteViews.setImageViewResource(R.id.image, android.R.drawable.stat_sys_download);
        service.remoteViews.setProgressBar(R.id.progressBar, 100, 0, false);
        service.remoteViews.setTextViewText(R.id.precent, "0%");
        service.notification.contentView = service.remoteViews;  //将布局放入通知
        service.notification.contentIntent = service.getContentIntent(notificationId);
        // The id must be registered before the download starts so that the duplicate check and
        // NotificationHandler's progress updates find an entry.
        PushAppDownloadService.percentMap.put(notificationId, 0);  //存入通知Id和进度
        PushAppDownloadService.notificationManager.notify(notificationId, service.notification);  //发送通知
        File savedFile = new File(savePath + ".temp");
        // A cancellation that arrived during setup leaves the notification posted but starts no
        // download.
        if (!isCancelled()) {
            DownloadManager.getInstance()
            .download(url, savePath + ".temp", false, new PushDownloadListener(this, savedFile),-1);
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        onResult(result);
    }

    protected void onResult(Integer result) {

    }

}
