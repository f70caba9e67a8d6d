/*
 * Sorts HTTP status codes for a file download by their hundreds digit. 2xx goes to onHttpStatus,
 * 4xx and 5xx become onError(-9), and any other code is only logged.
 */
package com.baidu.shucheng91.download;

import android.content.Context;

import com.nd.android.pandareaderlib.util.Logger;

class StringHttpStatusListener extends DownloadHttpStatusListener {
    final HttpDownloader downloader;
    final ResultCallback callback;

    StringHttpStatusListener(HttpDownloader httpDownloader, Context context, String str, ResultCallback resultCallback) {
        super(context, str);
        this.downloader = httpDownloader;
        this.callback = resultCallback;
    }

    @Override
    public void onStatusCode(int session_uuid, int http_status) {
        // For example, 404/100 = 4 reaches onError(-9), while 302/100 = 3 is logged. With no
        // callback, a 2xx code is logged instead, and a 4xx or 5xx code is silently dropped.
        if (http_status >= 200 && http_status < 300 && this.callback != null) {
            this.callback.onHttpStatus(http_status);
        } else if (http_status / 100 != 4 && http_status / 100 != 5) {
            Logger.error("sessionId = " + session_uuid + ", httpStatus = " + http_status);
        } else if (this.callback != null) {
            this.callback.onError(-9, null);
        }
    }
}
