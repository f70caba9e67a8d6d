package com.baidu.shucheng.ad;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Lets the ad be swiped sideways: released past half its width, or flung, it slides out and is
 * closed as by its close icon; otherwise it slides back.
 */
class DragCallback extends ViewDragHelper.Callback {
    final BookAdView adView;

    DragCallback(BookAdView adView) {
        this.adView = adView;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return child == adView.adContainer;
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        // Any horizontal position is allowed, so the ad can leave the view on either side.
        return left;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        // This keeps the ad on its row; it cannot be dragged up or down.
        return child.getTop();
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return child.getWidth();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        int width = releasedChild.getWidth();
        int left = releasedChild.getLeft();
        int finalLeft = 0;
        // For example, width 300 released at -160 passes half and settles at -300. A fast enough
        // fling closes it from anywhere.
        if (Math.abs(left) > width / 2 || Math.abs(xvel) >= adView.dragHelper.getMinVelocity()) {
            // The position picks the side; the velocity does only when the ad sits exactly at 0.
            finalLeft = (left < 0 || (left == 0 && xvel < 0)) ? -width : width;
        }
        adView.dragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
        adView.invalidate();
    }

    @Override
    public void onViewDragStateChanged(int state) {
        View child = adView.adContainer;
        if (state == ViewDragHelper.STATE_IDLE && child != null && child.getWidth() > 0
                && Math.abs(child.getLeft()) >= child.getWidth()) {
            // slid out: put it back in place, hidden, for a later show
            new CloseClickListener(adView).onClick(child);
            child.offsetLeftAndRight(-child.getLeft());
        }
    }
}
