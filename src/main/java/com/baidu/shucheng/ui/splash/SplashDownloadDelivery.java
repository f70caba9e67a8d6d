/*
 * Downloader for splash and scheme images that builds each file request as a
 * SplashDownloadRequest, so every download carries the identity-encoding header; SplashLoader
 * creates one per missing image with a retry limit of 2.
 */
package com.baidu.shucheng.ui.splash;

import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.FileDownloadRequest;
import com.duowan.mobile.netroid.toolbox.FileDownloader;

class SplashDownloadDelivery extends FileDownloader {

    final SplashLoader loader;

    SplashDownloadDelivery(SplashLoader outer,
                                         RequestQueue requestQueue, int maxRetryNumber) {
        super(requestQueue, maxRetryNumber);
        loader = outer;
    }

    @Override
    public FileDownloadRequest buildRequest(String filePath, String url) {

        return new SplashDownloadRequest(this, filePath, url);
    }

}
