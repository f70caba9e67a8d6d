package com.baidu.shucheng91.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ResultMessage;

import java.io.InputStream;

/**
 * 下载入口
 * <p>
 * Gives a downloader for a request method ({@link DownloadConfig}): GET ({@link NetDownloader}) or
 * POST ({@link HttpDownloader}, which sends the post data and headers set on it). Every call gives
 * a new downloader, so what is set on one reaches no other request. The calls that take a
 * {@link ResultCallback} return at once; the others block until the transfer ends. The status of a
 * blocking file download is 0 when it succeeded and -9 when it failed. Also holds the network
 * checks that the screens make before a download.
 */
public abstract class DownloadManager {

    /**
     * Same as getInstance(DownloadConfig.get): a new GET downloader on each call, never a shared
     * one.
     */
    public static DownloadManager getInstance() {
        return create(DownloadConfig.get);
    }

    public static DownloadManager getInstance(DownloadConfig config) {
        return create(config);
    }

    /**
     * Returns the same kind of object as getInstance; only the declared type differs.
     */
    public static BaseDownloader getDownloader(DownloadConfig config) {
        return create(config);
    }

    public static BaseDownloader create(DownloadConfig config) {
        // ApplicationInit.appContext must be set before any downloader is made.
        Context context = ApplicationInit.appContext;
        return config == DownloadConfig.post ? new HttpDownloader(context) : new NetDownloader(context);
    }

    /**
     * Downloads url into the file path (an existing file is resumed).
     */
    public abstract ResultMessage downloadFile(String url, String path, int taskType);

    /**
     * Downloads url into the file path; overwrite false resumes an existing file.
     */
    public abstract ResultMessage downloadFile(String url, String path, boolean overwrite, int taskType);

    public abstract ResultMessage downloadFileSync(String url, String path, boolean overwrite, int taskType,
            DownloadProgressListener listener);

    public abstract void downloadFileAsync(String url, String path, ResultCallback<Integer> callback, int taskType);

    public abstract void downloadFileAsync(String url, String path, boolean overwrite,
            ResultCallback<Integer> callback, int taskType);

    /**
     * The body of url, or null when the request failed.
     */
    public abstract byte[] fetchData(String url, int taskType);

    public abstract byte[] fetchDataSync(String url, int taskType, DownloadProgressListener listener);

    public abstract InputStream openStream(String url, int taskType);

    /**
     * The final download, request, fetchBytes and downloadBytes methods only forward to the
     * abstract ones, which subclasses override.
     */
    public final ResultMessage download(String url, String path, int taskType) {
        return downloadFile(url, path, taskType);
    }

    public final ResultMessage download(String url, String path, boolean overwrite, int taskType) {
        return downloadFile(url, path, overwrite, taskType);
    }

    public final ResultMessage download(String url, String path, boolean overwrite, int taskType,
            DownloadProgressListener listener) {
        return downloadFileSync(url, path, overwrite, taskType, listener);
    }

    public final void download(String url, String path, boolean overwrite, ResultCallback<Integer> callback,
            int taskType) {
        downloadFileAsync(url, path, overwrite, callback, taskType);
    }

    public final ResultMessage request(String url, String path, boolean overwrite, int taskType) {
        return downloadFile(url, path, overwrite, taskType);
    }

    public final byte[] request(String url, int taskType) {
        return fetchData(url, taskType);
    }

    public final byte[] fetchBytes(String url, int taskType) {
        return fetchData(url, taskType);
    }

    public final byte[] downloadBytes(String url, int taskType, DownloadProgressListener listener) {
        return fetchDataSync(url, taskType, listener);
    }

    /**
     * Whether a network is connected.
     */
    public static boolean isNetworkAvailable() {
        // null when there is no default network, and that counts as unavailable.
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /**
     * isNetworkConnected, isAvailable, isReady and canDownload all give the same answer as
     * isNetworkAvailable.
     */
    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isReady() {
        return isNetworkAvailable();
    }

    public static boolean canDownload() {
        return isNetworkAvailable();
    }

    /**
     * Whether the connected network is a mobile one.
     */
    public static boolean isMobileConnection() {
        NetworkInfo info = getActiveNetwork();
        // Wi-Fi and every other type give false; only ConnectivityManager.TYPE_MOBILE counts.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetwork() {
        // Reading the network state needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager manager = (ConnectivityManager) ApplicationInit.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * The text that tells that a download is complete, for example "小说: 某书下载完成".
     *
     * @param name the name of the downloaded file
     * @param type its download type (see DownloadData)
     */
    public static String describe(String name, int type) {
        // The type's label comes first, then the end text formatted with name as its argument.
        return DownloadData.getLabelByType(type) + ": "
                + ApplicationInit.appContext.getString(R.string.software_download_end, name);
    }

    public static String getEndMessage(String name, int type) {
        return describe(name, type);
    }
}
