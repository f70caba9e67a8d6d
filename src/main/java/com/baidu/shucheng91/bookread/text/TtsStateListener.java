/*
 * Handles touches on the listening panel for TextViewerActivity. A tap toggles the listen menu,
 * scrolls pause and resume speech, a fling passes its velocities to listenController, and hiding
 * closes the menu. isEnabled reports whether the activity is listening.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.bookread.text.listen.TtsPanelListener;

import java.util.concurrent.atomic.AtomicBoolean;

class TtsStateListener implements TtsPanelListener {
    /**
     * True while a scroll has paused playback. compareAndSet keeps pause and resume paired:
     * repeated state 2 pauses once, and state 1 or 3 resumes only after such a pause. Example:
     * states 2, 2, 3 give one pause and one resume, while a lone 1 does nothing.
     */
    private final AtomicBoolean playing = new AtomicBoolean(false);
    final TextViewerActivity activity;

    TtsStateListener(TextViewerActivity txtBook) {
        this.activity = txtBook;
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.TtsPanelListener
    public boolean isEnabled() {
        return this.activity.isListening();
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.TtsPanelListener
    public void onTap() {
        if (this.activity.isListenMenuShowing()) {
            this.activity.hideListenMenu();
        } else {
            this.activity.showListenMenu();
        }
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.TtsPanelListener
    public void onScroll(int state, int position) {
        switch (state) {
            case 1:
            case 3:
                if (this.playing.compareAndSet(true, false) && this.activity.listenController != null) {
                    this.activity.listenController.resume();
                    return;
                }
                return;
            case 2:
                if (this.playing.compareAndSet(false, true) && this.activity.listenController != null) {
                    this.activity.listenController.pausePlayback();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.TtsPanelListener
    public void onFling(int velocityX, int velocityY) {
        if (this.activity.listenController != null) {
            this.activity.listenController.playAfterDelay(velocityX, velocityY);
        }
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.TtsPanelListener
    public void onHide() {
        this.activity.hideListenMenu();
    }
}
