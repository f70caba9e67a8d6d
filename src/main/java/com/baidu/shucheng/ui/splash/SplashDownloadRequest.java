package com.baidu.shucheng.ui.splash;

import com.duowan.mobile.netroid.b.a_2;

class SplashDownloadRequest extends a_2 {

    final SplashDownloadDelivery owner;

    SplashDownloadRequest(SplashDownloadDelivery outer,
                                        String filePath, String url) {
        super(filePath, url);
        owner = outer;
    }

    /**
     * Asks for an unencoded body, so the file is saved exactly as served.
     */
    @Override
    public void a() {

        a("Accept-Encoding", "identity");
        super.a();
    }

}
