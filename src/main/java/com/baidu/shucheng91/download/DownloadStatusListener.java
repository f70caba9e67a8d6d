package com.baidu.shucheng91.download;

/**
 * Shows the progress of NewDownloadPanel's download and closes the panel when the download is
 * removed, paused or complete.
 */
class DownloadStatusListener extends DownloadClientStub {
    final NewDownloadPanel panel;

    DownloadStatusListener(NewDownloadPanel owner) {
        this.panel = owner;
    }

    /**
     * Matches on type against the data's state, then on url. A null url never matches.
     */
    private boolean isPanelTask(int type, String url) {
        return panel.downloadData != null && panel.downloadData.getUrl() != null
                && panel.downloadData.getState() == type && panel.downloadData.getUrl().equals(url);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onProgressByBytes(int type, String url, long times, long size) {
    }

    /**
     * The panel closes once the task starts.
     */
    @Override
    public void onStarted(int type, String url) {
        if (isPanelTask(type, url)) {
            panel.finish();
        }
    }

    @Override
    public void onProgress(int type, String url, int progress) {
        if (isPanelTask(type, url)) {
            panel.progressBar.setProgress(progress);
            // tenths of a percent: 375 shows "37.5%"
            panel.progressText.setText("" + (progress / 10f) + "%");
        }
    }

    @Override
    public void onPaused(int type, String url) {
        if (isPanelTask(type, url)) {
            panel.finish();
        }
    }

    @Override
    public void onWaiting(int type, String url) {
    }

    /**
     * A failure leaves the panel open; only start, pause and completion close it.
     */
    @Override
    public void onFailed(int type, String url) {
    }

    @Override
    public void onSpeed(int type, String url, long perSecondKB) {
    }

    /**
     * Completion closes the panel in the same way a pause does.
     */
    @Override
    public void onCompleted(int type, String url) {
        onPaused(type, url);
    }
}
