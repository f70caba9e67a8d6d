/*
 * Receives the engine's update events for a file download and discards them; neither the session
 * id nor the update code is used.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnProcessUpdateListener;

class StringUpdateListener implements OnProcessUpdateListener {
    final HttpDownloader downloader;

    StringUpdateListener(HttpDownloader httpDownloader) {
        this.downloader = httpDownloader;
    }

    @Override
    public void onProcessUpdate(int sessionId, int updateCode) {
    }
}
