/*
 * Receives the engine's update events for a data fetch and discards them; the session id and
 * update code are never used.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnProcessUpdateListener;

class DataUpdateListener implements OnProcessUpdateListener {
    final HttpDownloader downloader;

    DataUpdateListener(HttpDownloader httpDownloader) {
        this.downloader = httpDownloader;
    }

    @Override
    public void onProcessUpdate(int sessionId, int updateCode) {
    }
}
