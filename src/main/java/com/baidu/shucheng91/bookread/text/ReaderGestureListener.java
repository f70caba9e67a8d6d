/*
 * Panel callback that keeps the text view's rolling state and the adjust handler's message 0 in
 * step with the rolling panel. Showing the panel sets the rolling state and, unless the show is
 * significant, cancels a pending message 0. Hiding the panel clears the rolling state and always
 * cancels message 0. Progress changes call markState, and tracking events are ignored.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.common.RollingPanelCallback;

class ReaderGestureListener implements RollingPanelCallback {
    final TextViewerActivity activity;

    ReaderGestureListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelShown(View panelView, boolean fromUser, boolean significant) {
        if (activity.textDraw != null) {
            activity.textDraw.setRollingShow(true);
        }
        // A significant show leaves any pending message 0 queued.
        if (!significant && activity.adjustHandler != null) {
            activity.adjustHandler.removeMessages(0);
        }
    }

    @Override
    public void onProgressChanged(int v) {
        activity.markState();
    }

    @Override
    public void onPanelHidden(View panelView, boolean fromUser) {
        // Hiding the panel always clears the chapter loading and auto-scroll flags. When the user
        // stopped auto scrolling, the end of it is told.
        activity.jumpPageShown = false;
        activity.autoScroll2 = false;
        if (activity.textDraw != null) {
            activity.textDraw.setRollingShow(false);
        }
        if (activity.adjustHandler != null) {
            activity.adjustHandler.removeMessages(0);
        }
        if (fromUser) {
            activity.showScrollToast(false);
        }
    }

    @Override
    public void onTrackingStarted() {
    }

    @Override
    public void onTrackingStopped() {
    }
}
