/*
 * Answers the listening engine's callbacks for TextViewerActivity. It starts downloads through
 * NdActionLauncher, shows or hides the listen menu, copies play state and progress onto the menu,
 * redraws the text, and moves on at a chapter's end. The calls that use listenMenu,
 * listenController or textDraw check that object first and do nothing while it is null.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.bookread.text.listen.ListenCallback;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;

class ViewerCallbackAdapter implements ListenCallback {
    final TextViewerActivity activity;

    ViewerCallbackAdapter(TextViewerActivity txtBook) {
        this.activity = txtBook;
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void onDownloadRequest(boolean isSuccess, DownloadData downloadInfomation) {
        NdActionLauncher.startDownload(this.activity, isSuccess, downloadInfomation);
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            this.activity.showListenMenu();
        } else {
            this.activity.hideListenMenu();
        }
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void refresh() {
        // Both the menu and the controller must exist; the menu then takes the controller's
        // current play state.
        if (this.activity.listenMenu != null && this.activity.listenController != null) {
            this.activity.listenMenu.setPlayState(this.activity.listenController.getPlayState());
        }
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public boolean isPlaying() {
        return this.activity.isListening();
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void setPlayMode(boolean isAuto, int speed) {
        if (this.activity.listenMenu != null) {
            this.activity.listenMenu.setPlayState(speed);
        }
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void setPlayProgress(int progress) {
        if (this.activity.listenMenu != null) {
            this.activity.listenMenu.setProgressFraction(progress, 1);
        }
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void setTextSize(float textSize) {
        this.activity.menuCallback.jumpToPercent(textSize);
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void invalidate() {
        if (this.activity.textDraw != null) {
            // postInvalidate lets this redraw request come from a thread other than the UI thread.
            this.activity.textDraw.postInvalidate();
        }
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void pausePlayback() {
        if (this.activity.listenController != null) {
            this.activity.listenController.pausePlayback();
        }
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void onStopped() {
        // Shows the activity's managed dialog with id 457.
        this.activity.showDialog(457);
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void setTtsShow(boolean isShow) {
        // The chapter was read to its end: only the show case goes on to the next chapter, in play
        // mode 2 if listening, otherwise 1. A hide request does nothing.
        if (isShow) {
            this.activity.nextChapter(false, false, this.activity.isListening() ? 2 : 1, true, false);
        }
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.ListenCallback
    public void showReadPanel() {
        // Only for a book not opened online: the auto play mode is reset to 0 and any pending auto
        // play is dropped; for online books both are left as they are.
        if (!this.activity.wasOnline) {
            this.activity.autoPlayMode = 0;
            this.activity.autoPlayPending = false;
        }
    }
}
