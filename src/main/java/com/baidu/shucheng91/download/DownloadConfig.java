package com.baidu.shucheng91.download;

/**
 * The request method of a downloader that {@link DownloadManager} gives.
 */
public enum DownloadConfig {
    /**
     * Only post selects HttpDownloader in DownloadManager.create; any other value, null included,
     * gives a GET downloader.
     */
    get, post
}
