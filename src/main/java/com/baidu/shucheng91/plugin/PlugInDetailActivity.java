/*
 * Shows one plugin and lets the user install or remove it. Plugin data either arrives in the
 * intent or is fetched by PlugInInfoLoadThread. Worker threads and listeners report back by
 * posting numbered messages to handler. While resumed, the activity is bound to
 * DownloadManagerService, whose callback is downloadListener. Library plugins (type 1) are copied
 * into PlugInUtils.libDir or handed to PlugInUnzipThread after download, and APK plugins (type 3)
 * go through the system installer.
 */
package com.baidu.shucheng91.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netprotocol.PlugInBean;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.common.ServiceHelper;
import com.baidu.shucheng91.download.DownloadListener2;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.download.DownloadManagerService;
import com.baidu.shucheng91.download.DownloadServiceInterface;
import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

/**
 * 插件详情
 * 
 */
public class PlugInDetailActivity extends BaseActivity {

    /** 服务连接 */
    private DownloadServiceConnection serviceConnection;

    /** 服务是否绑定 */
    private boolean serviceBound;

    /** 错误面板 */
    ErrorPage errorPage = null;

    /** 下载Service */
    DownloadServiceInterface downloadService = null;

    /** 重试面板监听 */
    private RetryListener retryListener = new PlugInRetryListener(this);

    /**
     * One listener instance serves the back view and all three detail controls, and it tells them
     * apart by view id.
     */
    private View.OnClickListener clickListener = new PlugInClickListener(this);

    /** 下载回调 */
    DownloadListener2 downloadListener = new PlugInProgressListener(this);

    /**
     * Receives the numbered messages posted by the loader, check, install and retry threads, which
     * run off the main thread.
     */
    Handler handler = new PlugInInstallHandler(this);

    /** 插件数据 */
    PlugInBean.PlugInData pluginData;

    /** 意图 */
    Intent intent;

    /** lib文件名 */
    private String libFileName;

    /** 是否立即安装 */
    private boolean installAtOnce;

    @Override
    public ActivityType getActivityType() {
        return ActivityType.plugin_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plugin_detail);
        initFragmentManager();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the install state on return whenever the detail panel is visible, so changes
        // made outside the activity, such as by the system installer, show up.
        if (findViewById(R.id.panel_right) != null
                && findViewById(R.id.panel_right).getVisibility() == View.VISIBLE) {
            setupStatusBarView();
        }
        // A fresh connection is made on every resume and unbound in onPause, so the service is
        // bound only between onResume and onPause.
        serviceConnection = new PlugInServiceConnection(this);
        serviceBound = ServiceHelper.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, null, serviceConnection,
                Context.BIND_AUTO_CREATE, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (serviceBound) {
            ServiceHelper.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class,
                    serviceConnection, !NdbProgressHelper.isRunning());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * 读取Intent参数并加载插件数据
     */
    private void initFragmentManager() {
        // Two extras are read, both defaulting to true. install_at_once asks for one automatic
        // install. need_get_info fetches the data by type in the background; when it is false, the
        // serialized "data" extra is used directly and message 2000 is posted.
        intent = getIntent();
        installAtOnce = intent.getBooleanExtra("install_at_once", true);
        if (intent.getBooleanExtra("need_get_info", true)) {
            try {
                new PlugInInfoLoadThread(this).start();
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            pluginData = (PlugInBean.PlugInData) getIntent().getSerializableExtra("data");
            handler.sendEmptyMessage(2000);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        findViewById(R.id.panel_right).setVisibility(View.GONE);
        findViewById(R.id.panel_error).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText(R.string.pandereader_label_plugin_center);
        findViewById(R.id.left_view).setOnClickListener(clickListener);
    }

    /**
     * 在右侧面板显示插件详情
     */
    final void showDetail() {
        // Needs pluginData to be non-null. An icon load failure is only logged, so the rest of the
        // details still show.
        findViewById(R.id.panel_right).setVisibility(View.VISIBLE);
        findViewById(R.id.panel_error).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.title)).setText(pluginData.getName());
        try {
            PlugInUtils.loadPluginIcon(pluginData, (ImageView) findViewById(R.id.poster));
        } catch (Exception e) {
            Logger.error("try catch exception.");
        }
        ((TextView) findViewById(R.id.name)).setText(pluginData.getName());
        ((TextView) findViewById(R.id.size)).setText(pluginData.getSize());
        ((TextView) findViewById(R.id.remark)).setText(pluginData.getRemark());

        findViewById(R.id.btn_install).setOnClickListener(clickListener);
        findViewById(R.id.btn_uninstall).setOnClickListener(clickListener);
        findViewById(R.id.pgb_installing).setOnClickListener(clickListener);

        setupStatusBarView();
    }

    /**
     * 获取数据失败, 请求重新加载
     */
    final void setupWindow() {
        // Hides the details and shows a freshly created error page whose retry runs
        // PlugInRetryListener. panel_error must be in the layout, since a null parent makes create
        // return null.
        findViewById(R.id.panel_right).setVisibility(View.GONE);

        LinearLayout errorPageParent = (LinearLayout) findViewById(R.id.panel_error);
        errorPageParent.setVisibility(View.VISIBLE);
        errorPage = ErrorPage.create(this, errorPageParent, retryListener);
        errorPage.show();
    }

    /**
     * 在右侧面板上更新插件详情状态
     */
    final void setupStatusBarView() {
        if (pluginData == null) {
            // 未获取到pluginData之前
            return;
        }
        // Install state is recomputed from PlugInUtils on each call and written into pluginData,
        // so the buttons, state text and selection all follow one value. The progress panel is
        // hidden here.
        boolean installed = PlugInUtils.isPluginInstalled(pluginData);
        pluginData.setUsed(installed);

        findViewById(R.id.btn_install).setVisibility(pluginData.isUsed() ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_uninstall).setVisibility(pluginData.isUsed() ? View.VISIBLE : View.GONE);
        findViewById(R.id.img_state).setSelected(pluginData.isUsed());
        findViewById(R.id.tv_state).setSelected(pluginData.isUsed());
        ((TextView) findViewById(R.id.tv_state)).setText(pluginData.isUsed() ? R.string.plugin_state_installed
                : R.string.plugin_state_uninstall);
        findViewById(R.id.panel_pgb).setVisibility(View.GONE);

        // 检查是否有正在下载的
        try {
            // A new check thread starts on each call. It may post 3000 for a matching entry in the
            // download list.
            new InstalledPluginCheckThread(this).start();
        } catch (Exception e) {
            Logger.error(e);
        }

        // One-shot: the flag is cleared before 1400 is posted with a 300 ms delay, so later
        // refreshes do not repeat the automatic install.
        if (installAtOnce) {
            /** 直接安装一次 */
            installAtOnce = false;
            handler.sendEmptyMessageDelayed(1400, 300L);
        }
    }

    /**
     * 安装插件
     */
    final void installPlugin() {
        // Swaps the install button for the progress panel first. A local copy of the plugin is
        // used when present; otherwise the plugin is downloaded.
        findViewById(R.id.btn_install).setVisibility(View.GONE);
        findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_installing)).setText("");
        switch (pluginData.getType()) {
            case 1:
                // System.mapLibraryName turns the package name into a platform library file name;
                // for example, "foo" becomes "libfoo.so" on Android. The copy in the download
                // folder is then copied into libDir on a worker thread.
                String libName = System.mapLibraryName(pluginData.getPackageName());
                File libFile = new File(
                        StoragePaths.getReadablePath("/download/" + libName, 20971520L));
                if (libFile.exists() && libFile.isFile()) {
                    try {
                        new PlugInInstallThread(this, libFile, libName).start();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    return;
                }
                break;
            case 3:
                // APK plugins already at the listen APK path go straight to the system installer.
                File apkFile = new File(PlugInUtils.getListenApkPath());
                if (apkFile.exists() && apkFile.isFile()) {
                    AppUtils.installApk(ApplicationInit.appContext, apkFile.getAbsolutePath());
                    return;
                }
                break;
            default:
                break;
        }
        ((TextView) findViewById(R.id.tv_installing)).setText(R.string.plugin_installing);

        // Download request: the title carries the plugin's download URL, the cookie carries its
        // name, and the retry count is 14. NdActionLauncher starts it for this activity.
        DownloadData data = new DownloadData();
        data.setTitle(pluginData.getDownloadUrl());
        data.setCookie(pluginData.getName());
        data.setRetryCount(14);

        NdActionLauncher.startDownload(this, data);
    }

    /**
     * 卸载插件
     */
    final void uninstallPlugin() {
        // Uninstall swaps the uninstall button for the progress panel and shows the uninstalling
        // text before the type-specific step.
        findViewById(R.id.btn_uninstall).setVisibility(View.GONE);
        findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_installing)).setText(R.string.plugin_uninstalling);
        switch (pluginData.getType()) {
            case 1:
                /** lib文件 */
                ((ProgressBar) findViewById(R.id.pgb_installing)).setProgress(100);

                // The library name is derived as in installPlugin and kept in libFileName.
                // Progress drops from 100 to 0 only when the file existed, and message 1300 is
                // then posted.
                libFileName = System.mapLibraryName(pluginData.getPackageName());
                File libFile = new File(PlugInUtils.libDir + libFileName);
                if (libFile.exists()) {
                    libFile.delete();
                    ((ProgressBar) findViewById(R.id.pgb_installing)).setProgress(0);
                }
                SkinColorFilter.getInstance().applyToProgressAndSeekBar(findViewById(R.id.pgb_installing), false);
                handler.sendEmptyMessage(1300);
                break;
            case 3:
                /** apk类型 */
                ((ProgressBar) findViewById(R.id.pgb_installing)).setProgress(100);

                // APK plugins are removed through the system uninstall flow for the package name.
                AppUtils.uninstallPackage(this, pluginData.getPackageName());
                break;
            default:
                break;
        }
    }

    /**
     * Needs pluginData to be set. Type 1 downloads are handed to PlugInUnzipThread. For type 3,
     * the downloaded file is renamed to the listen APK path and passed to the system installer; a
     * missing download file is ignored.
     */
    public void onDownloadComplete(DownloadData item) {
        switch (pluginData.getType()) {
            case 1:
                new PlugInUnzipThread(this, item).start();
                break;
            case 3:
                File zipFile = new File(item.getSavePath());
                if (zipFile.exists() && zipFile.isFile()) {
                    /** 将文件移动到新目录 */
                    File apkFile = new File(PlugInUtils.getListenApkPath());
                    zipFile.renameTo(apkFile);
                    AppUtils.installApk(ApplicationInit.appContext, apkFile.getAbsolutePath());
                }
                break;
            default:
                break;
        }
    }

}
