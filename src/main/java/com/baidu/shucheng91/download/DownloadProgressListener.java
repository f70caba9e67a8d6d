package com.baidu.shucheng91.download;

/**
 * Told of a blocking download's progress events.
 */
public interface DownloadProgressListener {
    /**
     * Passed to downloadFileSync or fetchDataSync, one listener per call.
     */
    void onProgress(int progress);
}
