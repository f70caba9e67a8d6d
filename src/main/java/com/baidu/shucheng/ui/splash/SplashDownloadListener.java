/*
 * Counts finished image downloads for SplashLoader and stops the loader's request queue once that
 * count reaches the number of downloads started.
 */
package com.baidu.shucheng.ui.splash;

import com.duowan.mobile.netroid.Listener;

class SplashDownloadListener
    extends
    Listener<Void> {

    final SplashLoader loader;

    SplashDownloadListener(SplashLoader outer) {
        loader = outer;
    }

    @Override
    public void onSuccess(Void response) {
        loader.finishedDownloads++;
        if (loader.finishedDownloads == loader.pendingDownloads) {
            SplashLoader.stop();
        }
    }
}
