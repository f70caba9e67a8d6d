package com.baidu.shucheng91.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.RemoteViews;

import com.baidu.netprotocol.NdActionData;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

/**
 * Downloads an app that a push message offers, showing its progress in a notification, and opens
 * the installer when the download is complete. It is started with the extras "url", "name"
 * (shown in the notification), "apk_name" (the file name) and, optionally, "href" (a link that is
 * requested once the download is complete). Tapping the notification offers to cancel.
 */
public class PushAppDownloadService extends Service {
    /** Percent shown for each running download, by notification id. */
    static SparseIntArray percentMap = new SparseIntArray();
    /** Bytes progress of each running download, by notification id. */
    static SparseIntArray progressMap = new SparseIntArray();
    static NotificationManager notificationManager;
    /**
     * Static so that cancelDownload, which has no service instance, finds the running task; every
     * use locks on the array itself.
     */
    private static final SparseArray<PushDownloadTask> tasks = new SparseArray<PushDownloadTask>();

    Notification notification;
    RemoteViews remoteViews;
    /** Whether the installer is opened as a new task. */
    boolean installOption = true;
    private NotificationHandler handler;
    private final SparseArray<String> hrefs = new SparseArray<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper, so notification updates run on the main thread whichever
        // thread reports progress.
        handler = new NotificationHandler(this, Looper.getMainLooper(), this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty url starts nothing.
        String url = intent == null ? null : intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            String name = intent.getStringExtra("name");
            String apkName = intent.getStringExtra("apk_name");
            if (TextUtils.isEmpty(apkName)) {
                apkName = Uri.parse(url).getLastPathSegment();
            }
            // The extension is dropped because the finished file is renamed to savePath.apk; for
            // example reader.apk is saved under download/reader, with its partial file at
            // download/reader.temp.
            if (apkName != null && apkName.toLowerCase().endsWith(".apk")) {
                apkName = apkName.substring(0, apkName.length() - 4);
            }
            // The url's hash is both the task key and the notification id, so starting the same
            // url again replaces its entry.
            int id = url.hashCode();
            hrefs.put(id, intent.getStringExtra("href"));
            String savePath = StoragePaths.resolvePath("/download/" + apkName);
            PushDownloadTask task = new PushDownloadTask(this, id, name, savePath, url, apkName);
            synchronized (tasks) {
                tasks.put(id, task);
            }
            task.execute();
        }
        // The system does not restart the service after killing it, so a download cut off that way
        // is not resumed.
        return START_NOT_STICKY;
    }

    /** Cancels the download of that notification id, if it runs. */
    public static void cancelDownload(int id) {
        PushDownloadTask task;
        synchronized (tasks) {
            task = tasks.get(id);
            // Removed under the lock and cancelled outside it.
            tasks.remove(id);
        }
        if (task != null) {
            task.cancel(true);
            // Only the partial .temp file goes; a finished savePath.apk is left in place.
            new File(task.savePath + ".temp").delete();
        }
        // Cleared even when no task runs, so a notification left behind can still be taken down.
        percentMap.delete(id);
        progressMap.delete(id);
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }

    /** The screen that asks whether to cancel the download of that notification id. */
    PendingIntent getContentIntent(int id) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), DownloadAppDialogActivity.class.getName()));
        intent.putExtra("id", id);
        // The id as request code keeps one PendingIntent per download, and FLAG_UPDATE_CURRENT
        // refreshes its id extra.
        return PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Shows the percent (given in tenths) of a download in its notification. */
    void updatePercent(int id, int tenths, String title) {
        // Stored as percent: 5 tenths gives 50.
        percentMap.put(id, tenths * 10);
        Message message = handler.obtainMessage(3, id, 0);
        Bundle data = new Bundle();
        data.putString("name", title);
        message.setData(data);
        handler.sendMessage(message);
    }

    /** The download is complete: the file is renamed to savePath.apk and the installer opens. */
    void onDownloadComplete(String savePath, int id, String title, String apkName) {
        synchronized (tasks) {
            tasks.remove(id);
        }
        Message message = handler.obtainMessage(2, id, 0, savePath);
        Bundle data = new Bundle();
        data.putString("name", title);
        // Read and removed here, so the link travels in the message and the map keeps only running
        // downloads.
        data.putString("href", hrefs.get(id));
        hrefs.remove(id);
        message.setData(data);
        handler.sendMessage(message);
    }

    void onDownloadFailed(int id, String title, File tempFile) {
        synchronized (tasks) {
            tasks.remove(id);
        }
        hrefs.remove(id);
        if (tempFile != null) {
            tempFile.delete();
        }
        // The notification text is the app name followed by a failure note.
        handler.sendMessage(handler.obtainMessage(4, id, 0, title + "下载失败"));
    }

    /** Tells the server that the app was downloaded, through the link it gave for that. */
    void requestHref(String href) {
        new DataLoader().loadAsync(LoadType.ACT, 7001, UrlUtils.addCommonParams(href),
                NdActionData.class, null, null, new PushServiceCallback(this), true);
    }

    /** Opens the system installer for the apk. */
    void installApk(String apkPath, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // A service has no task of its own, so the installer is opened with NEW_TASK;
        // installOption defaults to true.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A missing installer or a refused start is logged rather than thrown.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
