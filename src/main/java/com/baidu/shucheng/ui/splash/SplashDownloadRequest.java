/*
 * File download request that sets an identity Accept-Encoding before the base preparation, so the
 * body written to the file is not content-encoded.
 */
package com.baidu.shucheng.ui.splash;

import com.duowan.mobile.netroid.request.FileDownloadRequest;

class SplashDownloadRequest extends FileDownloadRequest {

    final SplashDownloadDelivery owner;

    SplashDownloadRequest(SplashDownloadDelivery outer,
                                        String filePath, String url) {
        super(filePath, url);
        owner = outer;
    }

    @Override
    public void prepare() {

        addHeader("Accept-Encoding", "identity");
        super.prepare();
    }

}
