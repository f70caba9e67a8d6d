/*
 * Receives service callbacks for DownloadPanel. Start and progress events are applied only when
 * their type equals the panel task's state and their url equals its url. onPaused closes the panel
 * for any task, and onCompleted does the same through onPaused. Events without a body are ignored.
 */
package com.baidu.shucheng91.download;

class PanelProgressListener extends DownloadClientStub {
    final DownloadPanel panel;

    PanelProgressListener(DownloadPanel owner) {
        this.panel = owner;
    }

    @Override
    public void onRefresh() {
        
    }

    @Override
    public void onProgressByBytes(int type, String url, long times, long size) {
    }

    @Override
    public void onStarted(int type, String url) {
        if (panel.downloadData != null && panel.downloadData.getUrl() != null) {
            if (panel.downloadData.getState() == type && panel.downloadData.getUrl().equals(url)) {
                panel.finish();
            }
        }
    }

    @Override
    public void onProgress(int type, String url, int progress) {
        if (panel.downloadData != null && panel.downloadData.getUrl() != null) {
            if (panel.downloadData.getState() == type && panel.downloadData.getUrl().equals(url)) {
                panel.progressBar.setProgress(progress);
                // Progress arrives on a 0 to 1000 scale: 455 sets the bar to 455 of 1000 and the
                // text to "45.5%".
                float per = progress / 10f;
                panel.progressText.setText("" + per + "%");
            }
        }
    }

    @Override
    public void onPaused(int type, String url) {
        // No type or url check here, so a pause or completion of any task closes the panel.
        panel.finish();
    }

    @Override
    public void onWaiting(int type, String url) {
    }

    @Override
    public void onFailed(int type, String url) {
    }

    @Override
    public void onSpeed(int type, String url, long perSecondKB) {
    }

    @Override
    public void onCompleted(int type, String url) {
        onPaused(type, url);
    }
}
