/*
 * When the download service connects, runs the base connection handling first, then stores the
 * service from getService in the browser's downloadServiceHelper field.
 */
package com.baidu.shucheng91.browser.filebrowser;

import com.baidu.shucheng91.download.DownloadServiceConnection;

class FileBrowserRefresher extends DownloadServiceConnection {
    final FileBrowser browser;

    FileBrowserRefresher(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onConnected() {
        super.onConnected();
        this.browser.downloadServiceHelper = getService();
    }
}
