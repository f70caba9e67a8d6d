package com.baidu.shucheng91.download;

import android.content.Context;

import com.baidu.netprotocol.netengine.MessageHandler.OnHTTPStatusListener;

/**
 * The HTTP status listener of a download of url; subclasses sort the status in onStatusCode.
 */
abstract class DownloadHttpStatusListener implements OnHTTPStatusListener {
    final Context context;
    final String url;

    DownloadHttpStatusListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Final, so subclasses get each status only through onStatusCode, with the same arguments.
     */
    @Override
    public final void onHTTPStatus(int sessionId, int httpStatus) {
        onStatusCode(sessionId, httpStatus);
    }

    /**
     * Called once for each status the engine reports for sessionId.
     */
    public abstract void onStatusCode(int sessionId, int httpStatus);
}
