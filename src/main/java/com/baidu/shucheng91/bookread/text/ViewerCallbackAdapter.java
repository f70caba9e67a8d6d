package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.bookread.text.listen.ListenCallback;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;

/**
 * Connects listen and playback events to the viewer activity.
 */
class ViewerCallbackAdapter implements ListenCallback {
    final TextViewerActivity activity;

    ViewerCallbackAdapter(TextViewerActivity txtBook) {
        this.activity = txtBook;
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void onDownloadRequest(boolean isSuccess, DownloadData downloadInfomation) {
        NdActionLauncher.handleDownload(this.activity, isSuccess, downloadInfomation);
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void setVisible(boolean isVisible) {
        this.activity.setListenPanelVisible(isVisible);
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void refresh() {
        this.activity.refreshListen();
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public boolean isPlaying() {
        return this.activity.isListening();
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void setPlayMode(boolean isAuto, int speed) {
        this.activity.setListenMode(isAuto, speed);
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void setPlayProgress(int progress) {
        if (this.activity.playProgressView != null) {
            this.activity.playProgressView.setProgress(progress);
        }
    }

    /**
     * The text size is passed on as a progress value for jumpToPercent.
     */
    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void setTextSize(float textSize) {
        this.activity.menuCallback.canMoveBy(textSize);
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void invalidate() {
        this.activity.refreshListenView();
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void pausePlayback() {
        this.activity.pauseListen();
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void onStopped() {
        // Shows the activity's dialog with id 457 when playback stops.
        this.activity.showDialog(457);
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void setTtsShow(boolean isShow) {
        // Only the show case updates the panel: mode 2 if TTS is running, otherwise 1. A hide
        // request does nothing.
        if (isShow) {
            this.activity.updateReadPanel(false, false, this.activity.isTtsRunning() ? 2 : 1, true, false);
        }
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void showReadPanel() {
        // Auto play is reset only when touches are not being ignored.
        if (!this.activity.ignoreTouch) {
            this.activity.autoPlaybook = 0;
            this.activity.autoPlayStarted = false;
        }
    }
}
