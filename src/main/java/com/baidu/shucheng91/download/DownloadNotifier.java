/*
 * Shows a status-bar notification for each download and replays stored download records into the
 * download service. Notifications are keyed by the url's hashCode. showNotification creates at
 * most one per url, updateNotificationProgress redraws it, and cancelNotification removes it.
 * loadTasks reads records from NdbProgressHelper. It then either binds to DownloadManagerService,
 * where NotifierServiceCallback fills in service and calls syncTasksToService, or syncs at once if
 * already bound. One shared instance is reached through getInstance.
 */
package com.baidu.shucheng91.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.common.DownloadAppDialogActivity;
import com.baidu.shucheng91.common.ServiceHelper;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载任务的状态栏通知
 */
public class DownloadNotifier {
    /**
     * Created lazily by the first showNotification. Until then, cancel and update calls return
     * without doing anything.
     */
    private NotificationManager notificationManager;
    // 正在下载的通知，取消通知时会被删除
    private HashMap<Integer, Notification> notifications = new HashMap<Integer, Notification>();

    /**
     * loadTasks replaces the whole list, and syncTasksToService only reads it.
     */
    private ArrayList<DownloadData> tasks = new ArrayList<DownloadData>();

    /**
     * 获取唯一实例
     * @return DownloadNotifier
     */
    public static DownloadNotifier getInstance() {
        return NotifierHolder.instance;
    }

    /**
     * 显示通知
     * 
     */
    public void showNotification(DownloadData dt) {
        if (dt == null || TextUtils.isEmpty(dt.getUrl())) {
        	return;
        }
        
        // Data with a nonzero extra flag gets no notification; both download panels set the flag
        // to 1 on their data. A second call for a url that is already shown is ignored, so its
        // progress is not reset to 0.
        if(dt.getExtraFlag() !=0 || notifications.containsKey(dt.getUrl().hashCode())){
        	return;
        }

        // The first download. Build a notification
        if (notificationManager == null) {
            notificationManager = (NotificationManager) ApplicationInit.appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Notification notification = new Notification();
        notification.contentView = new RemoteViews(ApplicationInit.appContext
            .getPackageName(), R.layout.app_dowmload_notification_layout);

        // Add status bar icon
        notification.icon = R.drawable.icon;
        notification.tickerText = dt.getCleanTitle();
        // Users cannot swipe this notification away; only cancelNotification removes it.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        notification.contentView.setTextViewText(R.id.title, dt.getCleanTitle());
        notification.contentView.setImageViewResource(R.id.image, R.drawable.icon);

        // The bar has 100 steps, while updates arrive on a scale ten times finer and are divided
        // by 10 below.
        notification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.precent, "0%");
        notification.contentIntent = createContentIntent(dt.getState(), dt.getUrl(), dt
            .getSavePath());

        // Send the notification.
        notificationManager.notify(dt.getUrl().hashCode(), notification);

        // 保存通知
        notifications.put(dt.getUrl().hashCode(), notification);
    }

    /**
     * 取消通知
     * 
     */
    public void cancelNotification(String idStr) {
        if (notificationManager == null || TextUtils.isEmpty(idStr)) {
            return;
        }

        notificationManager.cancel(idStr.hashCode());
        notifications.remove(Integer.valueOf(idStr.hashCode()));

    }

    /**
     * 更新通知进度
     * 
     */
    public void updateNotificationProgress(String idStr, final int percent) {
        if (notificationManager == null || (TextUtils.isEmpty(idStr))) {
            return;
        }

        // 每隔10次更新一次
        if (percent % 10 != 0) {
            return;
        }

        // A url that never got a notification, or whose notification was cancelled, finds nothing
        // here and is skipped.
        Notification notification = notifications.get(idStr.hashCode());
        if (notification != null) {
            RemoteViews nview = notification.contentView;
            if (nview != null) {
                nview.setProgressBar(R.id.progressBar, 100, percent / 10, false);
                nview.setTextViewText(R.id.precent, (percent / 10) + "%");
                notification.contentView = nview;
                notificationManager.notify(idStr.hashCode(), notification);
            }
        }
    }

    /**
     * The request code is the url's hashCode, so each url gets its own PendingIntent, and
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing one. DownloadAppDialogActivity
     * receives the type, url and path.
     */
    private PendingIntent createContentIntent(int type, String idStr, String path) {
        // Create an Intent to launch an Activity
        Intent intent = new Intent();

        intent.setComponent(new ComponentName(ApplicationInit.appContext.getPackageName(),
            DownloadAppDialogActivity.class.getName()));

        intent.putExtra("type", type);
        intent.putExtra("idstr", idStr);
        intent.putExtra("path", path);

        return PendingIntent.getActivity(ApplicationInit.appContext, idStr.hashCode(),
            intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Null until NotifierServiceCallback stores the bound service; loadTasks uses that to decide
     * whether to bind first.
     */
    DownloadServiceInterface service;

    public void loadTasks() {
        tasks = NdbProgressHelper.loadDownloadRecords(ApplicationInit.appContext);

        if (service == null) {
            // 与下载服务对象绑定
            NotifierServiceCallback callback = new NotifierServiceCallback(this);
            ServiceHelper.getInstance().bindService(
                ApplicationInit.appContext.getApplicationContext(),
                DownloadManagerService.class, null, callback, Context.BIND_AUTO_CREATE, true);
        } else {
            syncTasksToService();
        }
    }

    /**
     * Calls startTask once per stored record. DownloadServiceBinder.startTask looks the task up by
     * url in its own list and ignores the filename and referer arguments. A RemoteException is
     * logged per task, so the remaining records are still sent.
     */
    final void syncTasksToService() {
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                DownloadData dt = tasks.get(i);
                if (service != null && dt != null) {
                    try {
                        service.startTask(dt.getState(), dt.getUrl(), dt.getHeader(),
                            dt.getReferer());
                    } catch (RemoteException e) {
                        Logger.error(e);
                    }
                }
            }
        }
    }
}
