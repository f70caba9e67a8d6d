/*
 * Drag callback that keeps the content view horizontal, between 0 and its own width. On every move
 * it writes the slide fraction, position, fade colour and behind-view offset back into
 * SlidingFrameLayout, then notifies the listener.
 */
package com.baidu.shucheng91.view.sliding;

import android.graphics.ColorMatrixColorFilter;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class SlidingDragCallback extends ViewDragHelper.Callback {
    final SlidingFrameLayout layout;

    SlidingDragCallback(SlidingFrameLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // A drag can start only from a left-edge touch, unless the content is already partly slid.
        return layout.slideOffset > 0.0F || layout.dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT);
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        return Math.min(child.getWidth(), Math.max(left, 0));
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        return 0;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return 1;
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return 0;
    }

    @Override
    public void onViewPositionChanged(View page, int left, int top,
                  int dx, int dy) {
        super.onViewPositionChanged(page, left, top, dx, dy);
        // For example, left 540 on content 1080 wide gives an offset of 0.5.
        layout.slideOffset = Math.abs((float) left / (float) layout.contentView.getWidth());
        layout.contentLeft = left;
        layout.contentTop = top;
        float leftOpacity = 1.0F - layout.slideOffset;
        // The brightness scale goes from fadeDegree at offset 0 to 1 at offset 1; fadeDegree 0.33
        // and offset 0.5 give 0.665.
        float f = layout.fadeDegree * leftOpacity + layout.slideOffset;
        layout.setColor(f);
        ColorMatrixColorFilter cFilter = new ColorMatrixColorFilter(layout.fadeMatrix);
        layout.fadePaint.setColorFilter(cFilter);
        // At offset 0 the behind view is shifted left by behindMovePercent of the layout width,
        // for example -330 for width 1000 and 0.33, and it reaches 0 at offset 1.
        layout.behindOffset = (int) (((float) (-layout.getWidth()) * layout.behindMovePercent) * leftOpacity);
        if (layout.slidingListener != null) {
            layout.slidingListener.onSlide(layout.slideOffset);
        }
        layout.invalidate();
        // onClosed is sent only once, guarded by openNotified, while onOpened is sent on each move
        // that lands at 0.
        if (layout.slideOffset >= 1.0F) {
            layout.hideKeyboard();
            if (!layout.openNotified && layout.slidingListener != null) {
                layout.slidingListener.onClosed();
                layout.openNotified = true;
            }
        } else if (layout.slideOffset <= 0.0F && layout.slidingListener != null)
            layout.slidingListener.onOpened();
    }

    @Override
    public void onViewDragStateChanged(int state) {
        super.onViewDragStateChanged(state);
    }

    @Override
    public void onViewReleased(View releasedChild,
                  float xvel, float yvel) {
        int finalDest = 0;
        int destX = releasedChild.getWidth();
        // A rightward fling, or zero velocity with the offset past openThreshold, settles at full
        // width; anything else settles at 0.
        if (xvel > 0.0F || xvel == 0.0F && layout.slideOffset > layout.openThreshold)
            finalDest = destX;
        layout.dragHelper.settleCapturedViewAt(finalDest, 0);
        layout.invalidate();
    }
}
