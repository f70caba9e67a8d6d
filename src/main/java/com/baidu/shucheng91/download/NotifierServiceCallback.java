/*
 * On connection, gives DownloadNotifier the bound service and then replays its loaded records
 * through syncTasksToService.
 */
package com.baidu.shucheng91.download;

class NotifierServiceCallback extends DownloadServiceConnection {
    final DownloadNotifier owner;

    NotifierServiceCallback(DownloadNotifier owner) {
        this.owner = owner;
    }

    @Override
    public void onConnected() {
        this.owner.service = getService();
        owner.syncTasksToService();
    }
}
