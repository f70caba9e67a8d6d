/*
 * Checks a remote endpoint for an app update, turns the reply into a Patch, stores it in the
 * "update_config" preferences, and leads the user through dialogs, downloads, MD5 checks and APK
 * installs. getInstance returns one shared instance tied to the latest Activity through a static
 * weak reference. Work starts from check, asyncCheck, checkUpdateInBackground, requestPatch or
 * fetchPatchInfo. Network work runs on the calling thread or on a started thread, while UI work is
 * posted as numbered messages to a handler, some with list payloads in a fixed order. Downloads
 * are keyed by an id kept in preferences under the URL, and an in-memory map refuses a second
 * start for an id marked as downloading. Results go back through UpdateCallback.report as request
 * id, method code, status code and version code.
 */
package com.baidu.shucheng.service.updatemgr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.device.SysInfo;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng.service.updatemgr.net.NetUtils;
import com.baidu.shucheng.service.updatemgr.net.PatchParser;
import com.baidu.shucheng.service.updatemgr.download.DialogHelper;
import com.baidu.shucheng.service.updatemgr.download.DialogTaskQueue;
import com.baidu.shucheng.service.updatemgr.download.DownloadCallback;
import com.baidu.shucheng.service.updatemgr.download.ErrorMessages;
import com.baidu.shucheng.service.updatemgr.download.HttpDownloader;
import com.baidu.shucheng.service.updatemgr.download.LogUtil;
import com.baidu.shucheng.service.updatemgr.download.PatchJson;
import com.baidu.shucheng.service.updatemgr.download.PatchNotifier;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityStack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 版本更新管理
 */
@SuppressLint("HandlerLeak")
public class UpdateManager {
    /**
     * The application context taken from the constructor argument; preferences, network checks,
     * receiver registration and installs all go through it, so the shared instance holds no
     * Activity through this field.
     */
    private final Context appContext;
    private PatchParser patchParser;
    private final HttpDownloader downloader;
    /**
     * Receives every UI message this class posts: bare codes from sendWhat and check, code 9
     * carrying a [savePath, patch] list, and code 24 carrying a five-element list. For 9 and 24,
     * arg1 is 21 when silent and 0 otherwise, and arg2 is the request id.
     */
    private Handler handler = new UpdateHandler(this);
    /**
     * getInstance replaces this when a different, still-reachable Activity is passed, so state
     * held on an instance (callback, downloadingMap, receiver) does not carry over to the new one.
     */
    static UpdateManager instance = null;
    /**
     * Set by check, and set to a NoOpUpdateCallback by downloadAndNotify when null. The verify,
     * force-silence and dialog paths that take no callback parameter report through this field.
     */
    UpdateCallback callback = null;
    PatchNotifier installer;
    private NetworkChangeReceiver connectivityReceiver;
    /**
     * isCheckDue compares against this; being static, it is shared by every instance getInstance
     * creates.
     */
    static long lastCheckTime = 0;
    /**
     * Static weak reference to the Activity last passed to getInstance. Every dialog and the
     * dialog task queue use it, and they skip their work when it has been cleared.
     */
    private static WeakReference<Context> activityRef;
    /**
     * startDownloadTask writes this value into preferences with the download URL as key, and
     * getDownloadId later reads it back as the key for downloadingMap.
     */
    private long downloadId = -1;
    /**
     * Holds an in-progress flag per download id. An absent id counts as not downloading, and only
     * setDownloading changes entries. While an id stays true, later requests for that URL are
     * refused with code 6 or message 23.
     */
    private Map<Long, Boolean> downloadingMap = new HashMap<Long, Boolean>();

    /**
     * Only the application context is kept. The parser comes from PatchParser.getInstance, and
     * each manager gets its own HttpDownloader.
     */
    private UpdateManager(Context context) {
        appContext = context.getApplicationContext();
        patchParser = PatchParser.getInstance();
        downloader = new HttpDownloader();
        installer = PatchNotifier.getInstance(context);
    }

    /**
     * 单例，传入的不是Activity时使用栈顶的Activity
     * 
     * @return
     */
    public static UpdateManager getInstance(Context context) {
        // For an Activity, the first call creates the instance. A later call with a different
        // Activity, while the stored one is still reachable, builds a fresh instance. If the
        // stored reference has already been cleared, the old instance is kept. In every Activity
        // case the reference is then pointed at the given Activity.
        if (context instanceof Activity) {
            if (instance == null) {
                instance = new UpdateManager(context);
            } else if (activityRef != null && activityRef.get() != null) {
                if (activityRef.get() != context) {
                    instance = null;
                    instance = new UpdateManager(context);
                }
            }
            activityRef = new WeakReference<Context>(context);
            return instance;
        } else {
            // Any other context is swapped for the top Activity from ActivityStack and handled by
            // the recursive call. When there is no top Activity, a ClassCastException is thrown.
            BaseActivity activity = ActivityStack.getInstance()
                    .getTopActivity();
            if (activity == null) {
                throw new ClassCastException("context 必须为 Activity");
            } else {
                return getInstance(activity);
            }
        }
    }

    /**
     * 检测更新
     * 
     * @param silent
     *            是否静默检测，如为true则不会弹出加载对话框 *
     * @param requestId
     *            请求Id *
     * @param savePath
     *            下载保存路径 *
     * @param patchVersion
     *            api需要的版本参数 *
     * @param fileName
     *            更新文件保存目录，为空时使用默认目录
     * @param forceSilence
     *            强制静默升级
     */
    final void check(boolean silent, int requestId, String savePath,
            int patchVersion, String url, String md5code, String fileName,
            UpdateCallback callback, boolean forceSilence) {
        // A null callback ends the check before anything is fetched, posted or reported.
        if (callback == null) {
            return;
        }
        // Kept in the field because later stages, such as verifyPatchFile, downloadPatch and the
        // force-silence download, report through this.callback rather than through a parameter.
        this.callback = callback;
        // An empty fileName is replaced by the default update directory. It is then handed to
        // handleCmd as the save path.
        if (TextUtils.isEmpty(fileName)) {
            fileName = UpdateFileUtils.getUpdateDir();
        }
        // On failure requestPatchJson has already posted its error message and reported code 8, so
        // an empty result just stops here.
        String patchJson = requestPatchJson(requestId, silent, callback);
        if (TextUtils.isEmpty(patchJson)) {
            return;
        }
        // parseUpdateFlag returns 0 both for a reply with flag 0 and for malformed JSON, after
        // posting message 11, so both take the first branch. Only flags 0 and 1 are handled; any
        // other value ends the check with no report.
        int updateFlag = parseUpdateFlag(silent, patchJson);
        if (updateFlag == 0) {
            if (!silent) {
                Message message = Message.obtain();
                message.what = 5;
                handler.sendMessage(message);
            }
            this.callback.report(requestId, 2, 5, -1);
        } else if (updateFlag == 1) {
            Patch patch;
            try {
                // patchVersion fills fetchPatch's first argument, which becomes the patch's old
                // version code. Since the flag is 1, fetchPatch also saves the patch under
                // "update_patch" with update mode 102. A JSONException from parsing posts message
                // 11 and reports code 8.
                patch = fetchPatch(patchVersion, patchJson, silent, 102);
            } catch (JSONException e) {
                // 数据错误
                sendWhat(silent, 11);
                callback.report(requestId, 2, 8, -1);
                e.printStackTrace();
                return;
            }
            if (patch != null) {
                // Overrides whatever cmd the server sent, so handleCmd takes the force_silence
                // branch: a direct download when silent, a dialog otherwise.
                if (forceSilence) {
                    // 更改补丁为强制静默
                    patch.setCmd("force_silence");
                }
                patch.setUpdateMethod(100);
                patch.setOldVersioncode(patchVersion);
                // 处理更新要求
                handleCmd(silent, requestId, fileName, patch, callback);
            } else {
                callback.report(requestId, 2, 5, -1);
            }
        }
    }

    /**
     * Dispatches on cmd, ignoring case. "optional" and "force" both post the same dialog message
     * 9, and "force_silence" downloads without a dialog only when silent. A non-empty cmd matching
     * none of these gives no message and no report.
     */
    private void handleCmd(final boolean silent, int requestId,
            String savePath, Patch patch, UpdateCallback callback) {
        if (patch == null) {
            callback.report(requestId, 2, 8, -1);
            return;
        }
        SharedPreferences preferences = appContext.getSharedPreferences(
                "update_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The alert time is stamped before cmd is checked, so a patch with an empty cmd still
        // moves the value getUpdateAlertTime returns.
        editor.putLong("update_alert_time", System.currentTimeMillis());
        editor.commit();
        String cmd = patch.getCmd();
        if (cmd == null || cmd.length() <= 0) {
            callback.report(requestId, 2, 8, -1);
            return;
        }
        if ("optional".equalsIgnoreCase(cmd)) {
            handleOptional(silent, requestId, savePath, patch);
        } else if ("force".equalsIgnoreCase(cmd)) {
            handleForce(silent, requestId, savePath, patch);
        } else if ("force_silence".equalsIgnoreCase(cmd)) {
            if (silent) {
                // 不弹对话框，直接升级
                handleForceSilence(silent, requestId, savePath, patch);
            } else {
                handleForce(silent, requestId, savePath, patch);
            }
        }
    }

    /**
     * 强制静默升级：已下载则提示安装，否则在WiFi下直接下载
     * 
     * @param silent
     * @param requestId
     * @param savePath
     * @param patch
     */
    private void handleForceSilence(boolean silent, int requestId,
            String savePath, Patch patch) {
        if (!silent) {// 不是静默，转为可选升级
            handleOptional(silent, requestId, savePath, patch);
            return;
        }
        String url = patch.getUrl();
        String md5 = patch.getMd5();
        // 判断url 和md5是否有效
        if (!UpdateFileUtils.isNotBlank(url) || !UpdateFileUtils.isNotBlank(md5)) {
            if (callback != null) {
                callback.report(requestId, 10, 8, patch.getVersioncode());
            }
        } else {
            if (UpdateFileUtils.isDownloadValid(savePath, md5)) {
                // 发送有新版本通知
                installer.showInstallNotification(requestId, patch,
                        ErrorMessages.getMessage(113),
                        savePath, callback);
            } else if (NetUtils.isNetworkAvailable(appContext)) {
                if (NetUtils.isWifiConnected(appContext)) {
                    // Method 10 is handed to downloadAndNotify, which puts it in its own reports
                    // and in the PatchRetryCallback it builds.
                    downloadAndNotify(requestId, url, 10, savePath, patch);
                } else {
                    if (callback != null) {
                        callback.report(requestId, 10, 8,
                                patch.getVersioncode());
                    }
                }
            } else {
                if (callback != null) {
                    callback.report(requestId, 10, 8,
                            patch.getVersioncode());
                }
            }
        }
    }

    /**
     * 强制静默升级，结果通过传入的回调上报
     */
    private void handleForceSilenceWithCallback(boolean silent, int requestId,
            String savePath, Patch patch, UpdateCallback callback) {
        // Follows the same decision order as handleForceSilence, but every report goes to the
        // given callback. With silent false it does nothing at all.
        if (silent) {
            String url = patch.getUrl();
            String md5 = patch.getMd5();
            if (UpdateFileUtils.isNotBlank(url) && UpdateFileUtils.isNotBlank(md5)) {
                if (UpdateFileUtils.isDownloadValid(savePath, md5)) {
                    installer.showInstallNotification(requestId, patch,
                            ErrorMessages.getMessage(113),
                            savePath, callback);
                } else if (NetUtils.isNetworkAvailable(appContext)) {
                    if (NetUtils.isWifiConnected(appContext)) {
                        downloadWithCallback(requestId, url, 10, savePath,
                                patch, callback);
                    } else if (callback != null) {
                        callback.report(requestId, 10, 8,
                                patch.getVersioncode());
                    }
                } else if (callback != null) {
                    callback.report(requestId, 10, 8,
                            patch.getVersioncode());
                }
            } else if (callback != null) {
                callback.report(requestId, 10, 8, patch.getVersioncode());
            }
        }
    }

    /**
     * 强制静默升级下，直接下载更新包
     * 
     * @param requestId
     * @param url
     *            更新包的url地址
     * @param method
     *            更新方式
     * @param savePath
     *            更新包保存目录
     * @param patch
     *            更新包信息
     * @param callback
     */
    private void downloadWithCallback(int requestId, String url,
            final int method, String savePath, final Patch patch,
            final UpdateCallback callback) {
        // An empty url reports code 8 at once. Otherwise the download id stored for the URL gates
        // a second start: an id already marked as downloading reports code 6 instead.
        if (TextUtils.isEmpty(url)) {
            callback.report(requestId, method, 8, patch.getVersioncode());
        } else {
            long downLoadId = getDownloadId(appContext, url);
            if (isDownloading(downLoadId)) {
                callback.report(requestId, method, 6, patch.getVersioncode());
            } else {
                PatchFetchCallback downloadCallback = new PatchFetchCallback(
                        this, savePath, patch, requestId, callback, method,
                        downLoadId);
                // The id is marked before the task starts, so a repeat request for the same URL
                // meanwhile is refused. PatchFetchCallback is given the same id.
                setDownloading(downLoadId, true);
                // Passing true as the last argument stops startDownloadTask from posting message
                // 13.
                startDownloadTask(url, savePath, downloadCallback, true);
            }
        }
    }

    private void downloadAndNotify(int requestId, String url,
            final int method, String savePath, final Patch patch) {
        // Ensures the field callback is non-null for the reports below.
        if (callback == null) {
            callback = new NoOpUpdateCallback(this);
        }
        if (TextUtils.isEmpty(url)) {
            callback.report(requestId, method, 8, patch.getVersioncode());
        } else {
            long downLoadId = getDownloadId(appContext, url);
            if (isDownloading(downLoadId)) {
                callback.report(requestId, method, 6, patch.getVersioncode());
            } else {
                // Same gating as downloadWithCallback, but the download callback is
                // PatchRetryCallback and reports go to the field callback.
                PatchRetryCallback downloadCallback = new PatchRetryCallback(
                        this, savePath, patch, requestId, method, downLoadId);
                setDownloading(downLoadId, true);
                startDownloadTask(url, savePath, downloadCallback, true);
            }
        }
    }

    /**
     * 校验下载完成的文件，是安装包则安装
     * 
     * @param silent
     * @param requestId
     * @param savePath
     * @param fileName
     * @param patchVersion
     * @param patch
     */
    protected void verifyPatchFile(boolean silent, int requestId,
            String savePath, String fileName, int patchVersion, Patch patch) {
        // 检查下载完成的文件是否存在
        String absolutePath = savePath + File.separator + fileName;
        File file = new File(absolutePath);
        // Three outcomes. An existing APK whose MD5 matches is installed. An existing file failing
        // either check is deleted, message 20 is posted and code 8 reported. A missing file posts
        // message 17 and reports code 8. patchVersion serves as the method code in these reports,
        // and when it is 4 an extra report with method 4 and code 22 follows each outcome.
        if (UpdateFileUtils.fileExists(file)) {
            if (UpdateFileUtils.isApkFile(file)
                    && matchesMd5(file, patch.getMd5())) {
                UpdateFileUtils.installApk(appContext, file);
                if (isRetryCode(patchVersion)) {
                    callback.report(requestId, 4, 22, patch.getVersioncode());
                }
            } else {
                // Removes the rejected file so a corrupt or non-APK file is not left at savePath.
                file.delete();
                // 删除文件，并提示文件损坏
                sendWhat(silent, 20);
                if (callback != null) {
                    callback.report(requestId, patchVersion, 8,
                            patch.getVersioncode());
                }
                if (isRetryCode(patchVersion)) {
                    callback.report(requestId, 4, 22, patch.getVersioncode());
                }
            }
        } else {
            sendWhat(silent, 17);
            if (callback != null) {
                callback.report(requestId, patchVersion, 8,
                        patch.getVersioncode());
            }
            if (isRetryCode(patchVersion)) {
                callback.report(requestId, 4, 22, patch.getVersioncode());
            }
        }
    }

    /**
     * True only for the value 4. The verify methods use it to send the additional report with
     * method 4 and code 22.
     */
    boolean isRetryCode(int patchVersion) {
        return 4 == patchVersion;
    }

    /**
     * An empty expected hash gives false without opening the file. Otherwise the file is read in 8
     * KiB chunks, and the digest is turned into lowercase hex and compared, ignoring case, with
     * the trimmed expected value. Any exception, such as a missing file, gives false. The stream
     * is closed in finally.
     */
    private static boolean matchesMd5(File file, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            char[] hexChars = "0123456789abcdef".toCharArray();
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte gives two hex digits, and the 0x0f mask matters because Java bytes are
                // signed. Byte 0x3A (58) gives (58>>4)&15 = 3 and 58&15 = 10, so "3a". Byte -1
                // shifts to -1, and masking gives 15, so "ff"; without the mask the index would be
                // -1.
                hex.append(hexChars[(b >> 4) & 0x0f]);
                hex.append(hexChars[b & 0x0f]);
            }
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Runs the same checks as verifyPatchFile, but reports go to the given callback, both paths
     * are logged, and a file failing the APK or MD5 check stays on disk instead of being deleted.
     */
    protected void verifyPatchFileWithCallback(final boolean silent,
            int requestId, String savePath, String fileName, int patchVersion,
            Patch patch, UpdateCallback callback) {
        // 检查下载完成的文件是否存在
        String absolutePath = savePath + File.separator + fileName;
        LogUtil.log("cachePath", savePath);
        LogUtil.log("absolutePath", absolutePath);
        File file = new File(absolutePath);
        if (UpdateFileUtils.fileExists(file)) {
            if (UpdateFileUtils.isApkFile(file)
                    && matchesMd5(file, patch.getMd5())) {
                UpdateFileUtils.installApk(appContext, file);
                if (isRetryCode(patchVersion)) {
                    callback.report(requestId, 4, 22, patch.getVersioncode());
                }
            } else {
                // 提示文件损坏
                sendWhat(silent, 20);
                if (callback != null) {
                    callback.report(requestId, patchVersion, 8,
                            patch.getVersioncode());
                }
                if (isRetryCode(patchVersion)) {
                    callback.report(requestId, 4, 22, patch.getVersioncode());
                }
            }
        } else {
            sendWhat(silent, 17);
            if (callback != null) {
                callback.report(requestId, patchVersion, 8,
                        patch.getVersioncode());
            }
            if (isRetryCode(patchVersion)) {
                callback.report(requestId, 4, 22, patch.getVersioncode());
            }
        }
    }

    /**
     * 异步检测更新 *
     * 
     * @param silent
     *            是否静默方式 *
     */
    public void asyncCheck(final int requestId, final boolean silent,
            final String savePath, final int patchVersion,
            final String md5code, final UpdateCallback callback) {
        // All arguments go to a new UpdateThread that is started at once, so the caller is not
        // blocked and each call starts its own thread.
        new UpdateThread(this, requestId, silent, savePath, patchVersion,
                md5code, callback).start();
    }

    void handleSavedPatch(int requestId, final boolean silent,
            int method, String savePath, int patchVersion, String md5code,
            UpdateCallback callback) {
        // Method 103 skips stamping update_alert_time, so that path does not move the value
        // getUpdateAlertTime returns.
        if (method != 103) {
            SharedPreferences preferences = appContext.getSharedPreferences(
                    "update_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("update_alert_time", System.currentTimeMillis());
            editor.commit();
        }

        // Works from the patch saved by fetchPatch or resolvePatch instead of contacting the
        // server. With no saved patch, it reports method 2, code 8 and version -1.
        Patch patch = getSavedPatch(appContext);
        if (patch != null) {
            int updateFlag = patch.getUpdateFlag();
            if (updateFlag != 0) {
                // Method 102 sends the patch, savePath, boxed patchVersion, md5code and callback
                // as message 24, and the handler must read them at indexes 0 to 4 in this order.
                // Method 103 runs the force-silence path with silent forced true. Any other method
                // with a non-zero flag does nothing.
                if (method == 102) {
                    List<Object> values = new ArrayList<Object>();
                    values.add(patch);
                    values.add(savePath);
                    values.add(Integer.valueOf(patchVersion));
                    values.add(md5code);
                    values.add(callback);
                    sendListMessage(silent, requestId, values);
                } else if (method == 103) {
                    handleForceSilenceWithCallback(true, requestId, md5code,
                            patch, callback);
                }
            } else {
                // A flag-0 patch is the marker resolvePatch saves when the server reports no
                // update. It is reported with method 3, code 5 and the patch's old version code.
                if (callback != null) {
                    callback.report(requestId, 3, 5,
                            patch.getOldVersioncode());
                }
            }
        } else {
            callback.report(requestId, 2, 8, -1);
        }
    }

    /**
     * The first parameter is stored as the patch's old version code; check passes patchVersion
     * here. The flag is read again from the same JSON. A non-zero flag stamps method 100, mode,
     * flag and check time, and saves the patch. A flag of 0 returns the parsed patch unsaved, and
     * a JSONException from parsing propagates.
     */
    private Patch fetchPatch(int requestId, String patchJson, boolean silent,
            int method) throws JSONException {
        Patch patch = parsePatch(patchJson);
        if (patch != null) {
            int updateFlag = parseUpdateFlag(silent, patchJson);
            if (updateFlag != 0) {
                patch.setUpdateMethod(100);
                patch.setOldVersioncode(requestId);
                patch.setUpdateMode(method);
                patch.setUpdateFlag(updateFlag);
                patch.setCheckTime(System.currentTimeMillis());

                SharedPreferences preferences = appContext
                        .getSharedPreferences("update_config",
                                Context.MODE_PRIVATE);
                String patchValue = PatchJson.toJson(patch);
                // An empty serialization is not written, so any earlier saved patch is kept.
                if (ErrorMessages.isNotBlank(patchValue)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("update_patch", patchValue);
                    editor.commit();
                }
            }
        }
        return patch;
    }

    /**
     * Background download started by requestPatch. An empty URL, or an id already marked as
     * downloading, is skipped with no report and no message. ConfigSaveCallback receives the
     * directory, md5 and id.
     */
    private void startDownload(String url, String cacheDir, String md5) {
        if (!TextUtils.isEmpty(url)) {
            long downLoadId = getDownloadId(appContext, url);
            if (!isDownloading(downLoadId)) {
                ConfigSaveCallback callback = new ConfigSaveCallback(
                        this, cacheDir, md5, downLoadId);
                setDownloading(downLoadId, true);
                startDownloadTask(url, cacheDir, callback, true);
            }
        }
    }

    /**
     * An id with no entry reads as false, so a URL never recorded counts as idle.
     */
    private boolean isDownloading(long downLoadId) {
        Boolean t = downloadingMap.get(downLoadId);
        return t != null ? t : false;
    }

    /**
     * Overwrites any earlier flag for the id. Each download path sets true just before its task
     * starts.
     */
    void setDownloading(long downLoadId, boolean isDownloading) {
        downloadingMap.put(downLoadId, isDownloading);
    }

    /**
     * Identical to handleOptional: both post dialog message 9 with the same payload.
     */
    private void handleForce(boolean silent, int requestId, String savePath,
            Patch patch) {
        sendDialogMessage(silent, requestId, savePath, patch);
    }

    private void sendDialogMessage(boolean silent, int requestId,
            String savePath, Patch patch) {
        Message message = Message.obtain();
        message.what = 9;

        List<Object> values = new ArrayList<Object>();
        // The handler receives obj as [savePath, patch] in that order.
        values.add(savePath);
        values.add(patch);
        message.obj = values;
        if (silent) {
            message.arg1 = 21;
        } else {
            message.arg1 = 0;
        }

        message.arg2 = requestId;
        handler.sendMessage(message);
    }

    private void sendListMessage(boolean silent, int requestId,
            List<Object> collectCheckValues) {
        // Code 24 carries the five-element list built by handleSavedPatch. arg1 and arg2 follow
        // the same silent and request-id rule as message 9.
        Message m = Message.obtain();
        m.what = 24;
        m.obj = collectCheckValues;
        if (silent) {
            m.arg1 = 21;
        } else {
            m.arg1 = 0;
        }
        m.arg2 = requestId;
        handler.sendMessage(m);
    }

    private void handleOptional(boolean silent, int requestId, String savePath,
            Patch patch) {
        sendDialogMessage(silent, requestId, savePath, patch);
    }

    protected void sendWhat(boolean silent, int code) {
        // In silent mode nothing is posted. Otherwise only the bare code is sent, with no
        // arguments or payload.
        if (!silent) {
            Message message = Message.obtain();
            message.what = code;
            handler.sendMessage(message);
        }
    }

    void showUpdateDialog(boolean silent, int requestId,
            String savePath, Patch patch) {
        // The dialog shows only while the weak Activity reference is reachable; otherwise nothing
        // is shown and nothing is reported. The title is text 108 and the body is the description,
        // or "" when null. Text 110 goes with UpdateConfirmListener, text 109 with
        // CancelDialogListener, and PatchCancelListener handles cancellation. Exceptions while
        // showing are printed, not rethrown.
        String desc = patch.getDesc();
        if (desc == null) {
            desc = "";
        }
        try {
            if (activityRef != null && activityRef.get() != null) {
                DialogHelper
                        .showDialog(
                                activityRef.get(),
                                ErrorMessages.getMessage(108),
                                desc,
                                ErrorMessages.getMessage(110),
                                new UpdateConfirmListener(this, patch,
                                        savePath, silent, requestId),
                                ErrorMessages.getMessage(109),
                                new CancelDialogListener(this, requestId, patch))
                        .setOnCancelListener(
                                new PatchCancelListener(this, requestId, patch));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void downloadPatch(boolean silent, int requestId, String savePath,
            final Patch patch) {
        // A null patch is ignored. A blank md5 reports method 3, code 8 and the old version code
        // through the field callback, and no dialog opens; otherwise the md5 goes to
        // PatchConfirmListener.
        if (patch == null) {
            return;
        }
        String desc = patch.getDesc();
        if (desc == null) {
            desc = "";
        }

        final String md5 = patch.getMd5();
        if (!UpdateFileUtils.isNotBlank(md5)) {
            callback.report(requestId, 3, 8, patch.getOldVersioncode());
            return;
        }

        try {
            if (activityRef != null && activityRef.get() != null) {
                // Unlike showUpdateDialog, the second button uses text 115 with
                // PatchLaterListener, and no cancel listener is attached.
                DialogHelper
                        .showDialog(
                                activityRef.get(),
                                ErrorMessages.getMessage(108),
                                desc,
                                ErrorMessages.getMessage(110),
                                new PatchConfirmListener(this, patch,
                                        savePath, md5, silent, requestId),
                                ErrorMessages.getMessage(115),
                                new PatchLaterListener(this, requestId, patch));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void showUpdateDialogWithCallback(boolean silent, int requestId,
            Patch patch, String savePath, int patchVersion, String md5code,
            UpdateCallback callback) {
        if (patch == null) {
            return;
        }
        String desc = patch.getDesc();
        if (desc == null) {
            desc = "";
        }
        // The patch's stored update method, plus the caller's version, md5code and callback, are
        // handed to PatchRetryListener. The 109 button and dialog cancellation both go to
        // listeners that hold the same callback.
        int updateMethod = patch.getUpdateMethod();
        try {
            if (activityRef != null && activityRef.get() != null) {
                DialogHelper
                        .showDialog(
                                activityRef.get(),
                                ErrorMessages.getMessage(108),
                                desc,
                                ErrorMessages.getMessage(110),
                                new PatchRetryListener(this, patch,
                                        requestId, savePath, patchVersion,
                                        callback, updateMethod, md5code, silent),
                                ErrorMessages.getMessage(109),
                                new CallbackClickListener(this, callback,
                                        requestId, patch))
                        .setOnCancelListener(
                                new CallbackCancelListener(this, callback,
                                        requestId, patch));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void checkAndDownload(boolean silent, int requestId,
            String url, final int method, String savePath, final Patch patch) {
        // Empty URL reports code 8 through the field callback. An id already marked as downloading
        // posts message 23 unless silent. Otherwise the download starts with PatchVerifyCallback,
        // and silent is passed as the suppress flag, so message 13 appears only in non-silent
        // mode.
        if (TextUtils.isEmpty(url)) {
            callback.report(requestId, method, 8, patch.getVersioncode());
        } else {
            long downLoadId = getDownloadId(appContext, url);
            if (isDownloading(downLoadId)) {
                sendWhat(silent, 23);
            } else {
                PatchVerifyCallback downloadCallback = new PatchVerifyCallback(
                        this, savePath, patch, silent, requestId, method,
                        downLoadId);
                setDownloading(downLoadId, true);
                startDownloadTask(url, savePath, downloadCallback, silent);
            }
        }
    }

    void checkAndDownloadWithCallback(boolean silent, int requestId,
            String url, final int method, String savePath, final Patch patch,
            final UpdateCallback patchCallback) {
        // Same gating as checkAndDownload, with the empty-URL report and PatchDownloadCallback
        // both bound to patchCallback.
        if (TextUtils.isEmpty(url)) {
            patchCallback.report(requestId, method, 8, patch.getVersioncode());
        } else {
            long downLoadId = getDownloadId(appContext, url);
            if (isDownloading(downLoadId)) {
                sendWhat(silent, 23);
            } else {
                PatchDownloadCallback downloadCallback = new PatchDownloadCallback(
                        this, savePath, patch, silent, requestId, method,
                        patchCallback, downLoadId);
                setDownloading(downLoadId, true);
                startDownloadTask(url, savePath, downloadCallback, silent);
            }
        }
    }

    final void showDownloadDialog(boolean silent, final int requestId,
            final Patch patch, final String savePath,
            final int patchVersion, final String md5code,
            final UpdateCallback callback) {
        String desc = patch.getDesc();
        if (desc == null) {
            desc = "";
        }
        // The patch's update method is passed to ConfirmDownloadListener. The 115 button goes to
        // CancelUpdateListener, and no cancel listener is set, so closing the dialog without a
        // button reports nothing from here.
        int updateMethod = patch.getUpdateMethod();
        try {
            if (activityRef != null && activityRef.get() != null) {
                DialogHelper
                        .showDialog(
                                activityRef.get(),
                                ErrorMessages.getMessage(108),
                                desc,
                                ErrorMessages.getMessage(110),
                                new ConfirmDownloadListener(this, patch,
                                        requestId, savePath, patchVersion,
                                        callback, updateMethod, md5code, silent),
                                ErrorMessages.getMessage(115),
                                new CancelUpdateListener(this, callback,
                                        requestId, patch));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 获取保存的补丁信息 */
    public Patch getSavedPatch(Context appContext) {

        // The parameter hides the field of the same name; only its preferences are used.
        boolean notPatchFlag = true;
        SharedPreferences preferences = appContext.getSharedPreferences(
                "update_config", Context.MODE_PRIVATE);

        String savedPatch = preferences.getString("update_patch", null);

        // 判断保存的json格式是否是补丁格式，不是则清空
        if (!TextUtils.isEmpty(savedPatch)) {
            // A stored string is kept if it contains any one of these names as a substring. For
            // example, any value containing "url" anywhere passes, whether or not it is a Patch. A
            // non-empty string with none of them is overwritten with "", and null is returned.
            if (savedPatch.contains("md5") || savedPatch.contains("url")
                    || savedPatch.contains("version")
                    || savedPatch.contains("cmd")
                    || savedPatch.contains("size")
                    || savedPatch.contains("versioncode")
                    || savedPatch.contains("desc")
                    || savedPatch.contains("store_name")
                    || savedPatch.contains("updateMethod")
                    || savedPatch.contains("oldVersioncode")
                    || savedPatch.contains("tag")
                    || savedPatch.contains("checkTime")
                    || savedPatch.contains("needUpdate")
                    || savedPatch.contains("updateMode")
                    || savedPatch.contains("updateFlag")
                    || savedPatch.contains("updateTime")) {
                notPatchFlag = false;
            }
        }

        // 在没有更新的情况下，保存的是更新标志为0的补丁，主要为了表示补丁是有效的
        Patch savePatch = null;
        if (!TextUtils.isEmpty(savedPatch) && notPatchFlag) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("update_patch", "");
            editor.commit();
        } else if (!TextUtils.isEmpty(savedPatch)) {
            // Logs the raw saved JSON at error level on every read that reaches parsing.
            Log.e("UpdateMgr", "getPatch");
            Log.e("UpdateMgr", savedPatch + "/////");
            savePatch = PatchJson.fromJson2(savedPatch);
        }
        return savePatch;
    }

    final boolean isCheckDue(long currentTime) {
        // Due only when strictly more than 30 × 60 × 1000 = 1,800,000 ms have passed since
        // lastCheckTime. Exactly 30 minutes is not due, and 30 minutes plus 1 ms is. With
        // lastCheckTime still 0, any wall-clock time is due.
        return (currentTime - lastCheckTime) > 30 * 60 * 1000;
    }

    Patch requestPatch(int requestId, boolean silent, String savePath,
            int patchVersion, int method, UpdateCallback callback) {
        // resolvePatch saves and reports the result. For silent checks with request id 10003 and a
        // patch UpdateFileUtils treats as direct, a background download into the update directory
        // starts when no valid file with that md5 exists there and Wi-Fi is connected. The patch
        // is returned either way, or null when parsing failed.
        Patch patch = resolvePatch(requestId, patchVersion, callback,
                requestPatchJson(requestId, silent, callback), silent, method);
        if (silent && patch != null) {// 静默检查
            if (requestId == 10003
                    && UpdateFileUtils.isDirectUpdate(patch)) {// 补丁更新,并且允许直接下载
                if (!UpdateFileUtils.isDownloadValid(
                        UpdateFileUtils.getUpdateDir(), patch.getMd5())
                        && NetUtils.isWifiConnected(appContext)) {
                    startDownload(patch.getUrl(),
                            UpdateFileUtils.getUpdateDir(), patch.getMd5());
                }
            }
        }
        return patch;
    }

    private Patch resolvePatch(int requestId, int patchVersion,
            UpdateCallback callback, String patchJson, boolean silent,
            int method) {
        // Blank JSON reports code 8 and returns null. Flag 0 builds a new Patch holding only
        // method 100, version, mode, flag and check time, saves it, and reports code 5. A non-zero
        // flag saves the parsed patch and reports code 25. All reports use method 2 and
        // patchVersion.
        Patch patch = null;
        if (ErrorMessages.isNotBlank(patchJson)) {
            try {
                int updateFlag = parseUpdateFlag(silent, patchJson);
                if (updateFlag == 0) {
                    patch = new Patch();
                    patch.setUpdateMethod(100);
                    patch.setOldVersioncode(patchVersion);
                    patch.setUpdateMode(method);
                    patch.setUpdateFlag(updateFlag);
                    patch.setCheckTime(System.currentTimeMillis());
                    SharedPreferences preferences = appContext
                            .getSharedPreferences("update_config",
                                    Context.MODE_PRIVATE);
                    String patchValue = PatchJson.toJson(patch);
                    if (ErrorMessages.isNotBlank(patchValue)) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("update_patch", patchValue);
                        editor.commit();
                        callback.report(requestId, 2, 5, patchVersion);
                    } else {
                        // When the marker cannot be serialized, code 8 is reported but the unsaved
                        // patch is still returned.
                        callback.report(requestId, 2, 8, patchVersion);
                    }
                } else {
                    patch = parsePatch(patchJson);
                    if (patch != null) {
                        patch.setUpdateMethod(100);
                        patch.setOldVersioncode(patchVersion);
                        patch.setUpdateMode(method);
                        patch.setUpdateFlag(updateFlag);
                        patch.setCheckTime(System.currentTimeMillis());
                        SharedPreferences preferences = appContext
                                .getSharedPreferences("update_config",
                                        Context.MODE_PRIVATE);
                        String patchValue = PatchJson.toJson(patch);
                        if (ErrorMessages.isNotBlank(patchValue)) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("update_patch", patchValue);
                            editor.commit();
                            callback.report(requestId, 2, 25, patchVersion);
                        } else {
                            callback.report(requestId, 2, 8, patchVersion);
                        }
                    } else {
                        callback.report(requestId, 2, 8, patchVersion);
                    }
                }
            } catch (JSONException e) {
                // Only parsePatch can throw here, because parseUpdateFlag handles its own
                // JSONException.
                callback.report(requestId, 2, 8, patchVersion);
            }
        } else {
            callback.report(requestId, 2, 8, patchVersion);
        }

        return patch;
    }

    private int parseUpdateFlag(boolean silent, String patchJson) {
        // Null or empty input, and a JSONException (which also posts message 11 unless silent),
        // both give 0, which cannot be told apart from a real flag of 0.
        int updateFlag = 0;
        if (patchJson != null && patchJson.length() > 0) {
            try {
                updateFlag = patchParser.parseFlag(patchJson);
            } catch (JSONException e) {
                sendWhat(silent, 11);// 服务器数据异常
                e.printStackTrace();
            }
        }
        return updateFlag;
    }

    private String requestPatchJson(int requestId, boolean silent,
            UpdateCallback callback) {
        String patchJson = null;
        // ClientProtocolException is a subclass of IOException, so its catch must come first for
        // message 15 rather than 16 to be posted. Each failure reports method 2, code 8 and
        // version -1, and leaves the result null.
        try {
            String patchPage = NetUtils.fetchPage(NetParameters
                    .getAppUpdateUrl());
            patchJson = patchPage;
        } catch (ClientProtocolException e1) {
            sendWhat(silent, 15);
            callback.report(requestId, 2, 8, -1);
            e1.printStackTrace();
        } catch (IOException e1) {
            sendWhat(silent, 16);
            callback.report(requestId, 2, 8, -1);
            e1.printStackTrace();
        } catch (Exception e1) {
            sendWhat(silent, 16);
            callback.report(requestId, 2, 8, -1);
            e1.printStackTrace();
        }
        return patchJson;
    }

    private Patch parsePatch(String savePath) throws JSONException {
        // Takes the reply JSON, as check and fetchPatch pass it, and delegates to the shared
        // parser. JSONException propagates.
        return patchParser.parsePatch(savePath);
    }

    /**
     * 注册网络切换监听
     * 
     * @param patchVersion
     *            api需要的版本参数
     * @param md5code
     *            md5核对码
     * @param savePath
     *            下载保存路径
     */
    public void registerConnectivityReceiver(int requestId, String savePath,
            int patchVersion, String md5code, UpdateCallback callback) {
        // The new receiver replaces the field and is registered on the application context for
        // connectivity-change broadcasts. unregisterConnectivityReceiver only undoes the
        // registration held in the field. The setters receive a fixed 100 and then the arguments
        // in the order shown.
        connectivityReceiver = new NetworkChangeReceiver(this);
        connectivityReceiver.setPatchVersion(100);
        connectivityReceiver.setFileUrl(savePath);
        connectivityReceiver.setRetryCount(patchVersion);
        connectivityReceiver.setSavePath(md5code);
        connectivityReceiver.setStatus(requestId);
        connectivityReceiver.setCallback(callback);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        appContext.registerReceiver(connectivityReceiver, filter);
    }

    /**
     * 取消网络切换监听
     */
    public void unregisterConnectivityReceiver() {
        // The null check and reset make repeated calls harmless. Unregistering a receiver that is
        // not registered would make Android throw IllegalArgumentException.
        if (connectivityReceiver != null) {
            appContext.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * 在后台线程中检测更新
     * 
     * @param requestId
     * @param savePath
     *            下载路径
     * @param patchVersion
     *            当前版本
     * @param callback
     */
    public void checkUpdateInBackground(int requestId, String savePath,
            int patchVersion, UpdateCallback callback) {
        // Hands every argument to a new CheckUpdateThread and returns at once.
        new CheckUpdateThread(this, requestId, savePath, patchVersion,
                callback).start();

    }

    public long getUpdateAlertTime() {
        // Returns 0 when neither handleCmd nor handleSavedPatch has ever stamped an alert time.
        return appContext.getSharedPreferences("update_config",
                Context.MODE_PRIVATE).getLong("update_alert_time", 0L);
    }

    private void startDownloadTask(String url, String cacheDir,
            DownloadCallback<Integer> callback, boolean wifi) {
        // An empty directory falls back to the update directory. The flag goes to sendWhat as its
        // silent argument, so true suppresses message 13.
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = UpdateFileUtils.getUpdateDir();
        }
        sendWhat(wifi, 13);
        downloader.download(url, cacheDir, true, callback, -1, appContext);
        SharedPreferences preferences = appContext.getSharedPreferences(
                "update_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored after the download is handed to the downloader; getDownloadId reads this entry,
        // keyed by the URL, to find the id for downloadingMap.
        editor.putLong(url, downloadId);
        editor.commit();
    }

    private long getDownloadId(Context appContext, String url) {
        SharedPreferences mPref = appContext.getSharedPreferences(
                "update_config", Context.MODE_PRIVATE);
        // Returns -1 when nothing is stored for the URL, so every URL without an entry maps to the
        // same key, -1, in downloadingMap.
        return mPref.getLong(url, -1);
    }

    /**
     * 在提示框任务队列中获取更新信息
     * 
     * @param requestId
     * @param savePath
     * @param patchVersion
     * @param name
     * @param callback
     */
    public void fetchPatchInfo(final int requestId, final String savePath,
            final int patchVersion, String name,
            final UpdateCallback callback) {
        // Channel type and id are read on the calling thread and passed to RetryUpdateRunnable
        // with the other arguments.
        final String channelType = SysInfo.getChannelType(appContext);
        final String channelId = SysInfo.getChannelId(appContext);

        RetryUpdateRunnable dialogRunnable = new RetryUpdateRunnable(this,
                requestId, savePath, patchVersion, channelType, channelId,
                name, callback);
        // The runnable is queued under text 106 only while an Activity is reachable. Otherwise it
        // is dropped, and nothing here calls the callback.
        if (activityRef != null && activityRef.get() != null) {
            DialogTaskQueue
                    .enqueue(ErrorMessages.getMessage(106),
                            dialogRunnable, activityRef.get());
        }
    }

}
