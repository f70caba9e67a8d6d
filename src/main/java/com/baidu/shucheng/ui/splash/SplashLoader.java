/*
 * Fetches the splash and scheme config from the server at most once every 12 hours, on Wi-Fi or a
 * fast mobile network, and downloads the images it names. When start() finds a download due, the
 * new loader becomes the static instance, saves the current time and queues the config request.
 * SplashResponseListener passes the reply to parseConfig, which saves every item to OperateConfig,
 * and then calls downloadImages. SplashDownloadListener counts finished downloads, and stop()
 * shuts the queue once all of them are done. A failed request writes the old timestamp back, so
 * the next start tries again.
 */
package com.baidu.shucheng.ui.splash;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netprotocol.netengine.NetChoose;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.netroid.RequestQueueFactory;
import com.baidu.shucheng.service.updatemgr.net.NetUtils;
import com.baidu.shucheng91.ApplicationInit;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.StringRequest;
import com.duowan.mobile.netroid.toolbox.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashLoader {

    /**
     * Holds the running loader so stop() can reach its queue; null when no loader is running.
     */
    private static SplashLoader instance;

    private long lastSplashTime;

    private long currentTime;

    private RequestQueue requestQueue;

    /**
     * Number of images queued by the current downloadImages call; finishedDownloads counts up to
     * it.
     */
    int pendingDownloads;

    int finishedDownloads;

    String result;

    public static void start() {

        SplashLoader loader = new SplashLoader();
        if (loader.isDue() && loader.isNetworkOk()) {
            instance = loader;
            loader.requestConfig();
        }
    }

    public static void stop() {

        if (instance != null && instance.requestQueue != null) {
            instance.requestQueue.stop();
        }

        instance = null;
    }

    private SplashLoader() {

        this.lastSplashTime = OperateConfig.getLastDownloadSplashTime();
        this.currentTime = System.currentTimeMillis();
    }

    private boolean isDue() {

        // 43200000 ms is 12 hours: with the last download at 0, a current time of 43200001 is due,
        // but exactly 43200000 is not.
        return (this.currentTime - this.lastSplashTime) > 43200000L;
    }

    private boolean isNetworkOk() {

        Context context = ApplicationInit.appContext;
        return NetUtils.isWifiConnected(context)
            || NetChoose.isFastMobileNetwork(context);
    }

    private void requestConfig() {

        // The time is saved before the request goes out, so a second start during the request is
        // not due; saveLastTime undoes this on failure.
        OperateConfig.setLastDownloadSplashTime(this.currentTime);

        Context context = ApplicationInit.appContext;
        this.requestQueue =
            RequestQueueFactory.newRequestQueue(context, null);
        String url = NetParameters.getOperateSplashUrl();
        StringRequest request = new StringRequest(url,
                                             new SplashResponseListener(this));
        this.requestQueue.add(request);
    }

    /**
     * Every item in the reply is saved under its index even before its image exists. A missing
     * splash or an empty scheme array clears the stored ones, so the stored config mirrors the
     * last good reply.
     */
    List<OperateItem> parseConfig(JSONObject json) {

        List<OperateItem> items = new ArrayList<OperateItem>();

        JSONObject splash = json.optJSONObject("splash");
        if (splash != null) {
            OperateItem item = new OperateItem();
            item.parseJson(splash);
            items.add(item);
            OperateConfig.saveSplash(item);
        }
        else {
            OperateConfig.clearSplash();
        }

        JSONArray jSchemes = json.optJSONArray("scheme");
        if (jSchemes == null || jSchemes.length() == 0) {
            OperateConfig.clearSchemes();
        }
        else {
            OperateConfig.setSchemeCount(jSchemes.length());
            for (int index = 0; index < jSchemes.length(); index++) {
                OperateItem item = new OperateItem();
                item.parseJson(jSchemes.optJSONObject(index));
                items.add(item);
                OperateConfig.saveScheme(item, index);
            }
        }

        return items;
    }

    void downloadImages(List<OperateItem> items) {

        this.pendingDownloads = 0;

        // Items without a URL, and images already on disk, are skipped, so only missing files
        // count toward pendingDownloads.
        for (OperateItem item : items) {
            if (TextUtils.isEmpty(item.url)) {
                continue;
            }

            String imagePath = OperateConfig.baseDir +
                               item.name;
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                // The image has been downloaded.
                continue;
            }

            pendingDownloads++;

            FileDownloader downloader =
                new SplashDownloadDelivery(
                                                                    this,
                                                                    this.requestQueue,
                                                                    2);
            downloader
                .add(imagePath, item.url,
                    new SplashDownloadListener(this));
        }

    }

    /**
     * Writes back the time read at construction, undoing the update made in requestConfig.
     */
    final void saveLastTime() {

        OperateConfig.setLastDownloadSplashTime(this.lastSplashTime);
    }

}
