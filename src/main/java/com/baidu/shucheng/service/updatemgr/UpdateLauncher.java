/*
 * Static entry points that start update checks. Each reads the app id and version code through
 * SysInfo, uses the one shared DefaultUpdateCallback, and hands the work to the UpdateManager
 * singleton. The request ids 10001, 10002 and 10003 are exactly those the callback acts on. An
 * empty save directory is replaced with the default update directory.
 */
package com.baidu.shucheng.service.updatemgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.device.SysInfo;
import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;
import com.baidu.shucheng.service.updatemgr.net.NetUtils;

/**
 * 提供一些启动更新的方法
 */
public class UpdateLauncher {
	/**
	 * Shared by every entry point, so a status 4, type 22 report for these requests finishes all
	 * activities.
	 */
	private static final UpdateCallback updateCallback = new DefaultUpdateCallback();
	/**
	 * Main-looper handler used only as a timer marker for message 10010; it has no handleMessage
	 * override, so the message does nothing when delivered.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 完整更新的方法
     * 
     * @param context
     *            Context
     * @param saveDir
     *            下载补丁的保存目录
     */
    public static void startUpdate(Context context, String saveDir) {
        saveDir = valueOrDefault(saveDir);
        int request = 10001; // 请求编号
        String appId = SysInfo.getAppId(context); // appId
        // Integer.parseInt throws NumberFormatException if the version string is not a plain
        // integer.
        int versionCode = Integer.parseInt(SysInfo.getVersionCode(context)); // 当前版本
        UpdateManager.getInstance(context).registerConnectivityReceiver(request, appId, versionCode, saveDir, updateCallback);
    }

    /**
     * 一秒内重复调用时只推迟消息 10010，不重复拉取补丁信息。
     * @param context
     * @param saveDir
     */
    public static void startThrottledUpdate(Context context, String saveDir) {
        // Example: calls at 0 ms and 400 ms: the first posts 10010 and fetches; the second finds
        // it pending and pushes its delivery to 1400 ms. A third call at 1500 ms fetches again.
        if(mainHandler.hasMessages(10010)) {
            mainHandler.removeMessages(10010);
            mainHandler.sendEmptyMessageDelayed(10010,1000);
        }else {
            // The marker is posted before the network test, so an offline call still blocks
            // fetches for one second.
            mainHandler.sendEmptyMessageDelayed(10010,1000);
            UpdateManager manager = UpdateManager.getInstance(context);
            if(!NetUtils.isNetworkAvailable(context)) {
                // Message 16 shows ErrorMessages 102; no fetch is made.
                manager.sendWhat(false, 16);
                return;
            }
            saveDir = valueOrDefault(saveDir);
            int request = 10002;
            String appId = SysInfo.getAppId(context);
            int versionCode = Integer.parseInt(SysInfo.getVersionCode(context));
            manager.fetchPatchInfo(request, appId, versionCode, saveDir, updateCallback);
        }
    }

    /**
     * 在合适的时候提示用户可选更新的方法
     * 
     * @param context
     *            Context
     * @param saveDir
     *            下载补丁的保存目录
     */
    public static void startOptionalUpdate(Context context, String saveDir) {
        saveDir = valueOrDefault(saveDir);
        UpdateManager manager = UpdateManager.getInstance(context);
        int requestId = 10003; // 请求编号
        String appId = SysInfo.getAppId(context); // appId
        int versionCode = Integer.parseInt(SysInfo.getVersionCode(context));
        // Nothing happens unless a saved patch exists and lessThan accepts the current version
        // against the patch's version.
        Patch patch = manager.getSavedPatch(context);
        if (patch != null && UpdateFileUtils.lessThan(versionCode, patch.getVersioncode())) { // 比较版本
            String cmd = patch.getCmd();
            // "force" and "force_silence" call asyncCheck at once with the same arguments; only
            // "optional" is gated by time, and any other cmd does nothing.
            if("force".equalsIgnoreCase(cmd)) { // 强制更新
                boolean wifiOrSilence = false; // 非静默模式
                manager.asyncCheck(requestId, wifiOrSilence, appId, versionCode, saveDir, updateCallback);   
            } else if ("optional".equalsIgnoreCase(cmd)) { // 可选更新
                long lastAlertTime = manager.getUpdateAlertTime(); // 上一次提示时间(单位：毫秒)
                // 当前时间减去上一次提示时间为八个小时以上
                if (System.currentTimeMillis() - lastAlertTime > 8 * 3600L * 1000L) {
                    long checkT = patch.getCheckTime(); // 上一次检查时间
                    // 上一次检查时间到现在没有超过36小时
                    if (System.currentTimeMillis() - checkT < 36 * 3600L * 1000L) {
                        boolean wifiOrSilence = false; // 非静默模式
                        manager.asyncCheck(requestId, wifiOrSilence, appId, versionCode, saveDir, updateCallback);
                    }
                }
            } else if ("force_silence".equalsIgnoreCase(cmd)) { // 强制静默更新
                boolean wifiOrSilence = false; // 非静默模式
                manager.asyncCheck(requestId, wifiOrSilence, appId, versionCode, saveDir, updateCallback);
            }
        }
    }

    /**
     * 静默更新的方法
     * 
     * @param context
     *            Context
     */
    public static void startSilentUpdate(Context context) {
        // Uses the same request id as the optional update; no save directory is passed here.
        int requestId = 10003; // 请求编号
        String appId = SysInfo.getAppId(context); // appId
        int versionCode = Integer.parseInt(SysInfo.getVersionCode(context));
        UpdateManager.getInstance(context).checkUpdateInBackground(requestId, appId, versionCode, updateCallback);
    }

    /**
     * Null and empty both count as missing, since TextUtils.isEmpty is true for either.
     */
    private static String valueOrDefault(String saveDir) {
        return TextUtils.isEmpty(saveDir) ? UpdateFileUtils.getUpdateDir() : saveDir;
    }
}
