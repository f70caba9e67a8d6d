package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnReDirectListener;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Logs where a task of the download service was redirected.
 */
class RedirectListener implements OnReDirectListener {
    final DownloadManagerService service;

    RedirectListener(DownloadManagerService owner) {
        this.service = owner;
    }

    @Override
    public void onReDirectListener(int taskid, String newUrl) {
        // Only logs. The task's DownloadData keeps its url, which the listeners match on.
        Logger.debug("taskid = " + taskid + ", redirect = " + newUrl);
    }
}
