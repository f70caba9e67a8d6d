package com.baidu.shucheng.ui.splash;

import com.duowan.mobile.netroid.ae;
import com.duowan.mobile.netroid.b.a_2;
import com.duowan.mobile.netroid.d.d;

/**
 * Every download made through this delivery uses SplashDownloadRequest.
 */
class SplashDownloadDelivery extends d {

    final SplashLoader loader;

    SplashDownloadDelivery(SplashLoader outer,
                                         ae requestQueue, int maxRetryNumber) {
        super(requestQueue, maxRetryNumber);
        loader = outer;
    }

    @Override
    public a_2 a(String filePath, String url) {

        return new SplashDownloadRequest(this, filePath, url);
    }

}
