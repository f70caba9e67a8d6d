/*
 * Singleton that posts a status-bar notification whose tap opens a downloaded package with the
 * system installer. showInstallNotification builds the file path from downloadDir and the patch
 * MD5. It stops early and reports through UpdateCallback.report, with the version code or -1, when
 * the patch is null, the file does not exist or UpdateFileUtils.isApkFile rejects it. Each
 * notification gets a new id from a counter, so earlier ones are not replaced.
 */
package com.baidu.shucheng.service.updatemgr.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;

import app.device.SysInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用notification的方式在系统通知栏进行提醒升级
 * 
**/

public final class PatchNotifier{
	private Context context;
	private static PatchNotifier instance;
	/**
	 * Starts at 100000 and is incremented before each notify, so the first id used is 100001.
	 */
	private int notificationId;
	private NotificationManager notificationManager;
	private Map<String, Object> attributes = null;
	private PatchNotifier(Context context){
		this.context=context;
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		setAttributes(new HashMap<String, Object>());
		notificationId = 100000;
	}
	
	/**
	 * The first call's context is kept; once the instance exists, any later context argument is
	 * ignored.
	 */
	public static PatchNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new PatchNotifier(context);
		}
		return instance;
	}
	
	public void showInstallNotification(int updateMode, Patch upinfo, String msg, String downloadDir, UpdateCallback callback) {		
		// The file name comes from the MD5, so a missing Patch is reported as -1 before the name is
		// built.
		if (upinfo == null) {
			if (callback != null) {
				callback.report(updateMode, 10, 8, -1);
			}
			return;
		}
		String apkPath = downloadDir + File.separator + UpdateFileUtils.apkFileName(upinfo.getMd5());
		File apkFile = new File(apkPath);

		if (!UpdateFileUtils.fileExists(apkFile)) {
			if (callback != null) {
				if (upinfo != null) {
					callback.report(updateMode, 10, 8, upinfo.getVersioncode());
				} else {
					callback.report(updateMode, 10, 8, -1);
				}
			}
			return;
		}
		
		// A patch that isDirectUpdate rejects stops here without a report, unlike the other early
		// exits.
		if (!UpdateFileUtils.isDirectUpdate(upinfo)) {
			return;
		}
		
		if (!UpdateFileUtils.isApkFile(apkFile)) {
			if(callback != null){
				if(upinfo!=null) {
					callback.report(updateMode, 10, 8, upinfo.getVersioncode());
				} else {
					callback.report(updateMode, 10, 8, -1);
				}
			}
			return;
		}

		NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationId++;
		int icon = android.R.drawable.stat_sys_download_done;
		String tickerText = ErrorMessages.getMessage(114);
        // By default the icon is the platform download-done icon and the ticker is message 114.
        // When the app id is "bdsc", they switch to the app drawable named "icon" and message 121.
        if ("bdsc".equals(SysInfo.getAppId(context))) {
        	icon = DrawableResolver.getDrawableId(context, "icon");
        	tickerText = ErrorMessages.getMessage(121);
		}
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		// The package-archive MIME type makes ACTION_VIEW open the file in the system installer.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// FLAG_UPDATE_CURRENT updates an existing matching PendingIntent instead of creating
		// another one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;   
		
		if ("bdsc".equals(SysInfo.getAppId(context))) {
			// msg becomes the body text, and the title follows the same app-id choice as the
			// ticker.
			notification.setLatestEventInfo(context, ErrorMessages.getMessage(121), msg, contentIntent);
		} else {
			notification.setLatestEventInfo(context, ErrorMessages.getMessage(114), msg, contentIntent);
		}
		
		mNotifyManager.notify(notificationId, notification);
	}

	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}
}
