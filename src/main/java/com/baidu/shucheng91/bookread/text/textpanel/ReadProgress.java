package com.baidu.shucheng91.bookread.text.textpanel;

/**
 * Carries a fling on in scrolling mode: the view's scroller runs the deceleration and each frame
 * scrolls the text by the distance covered since the last one, until the scroller stops or the
 * text reaches an end.
 */
class ReadProgress implements Runnable {
    final TextDraw textDraw;
    private int lastY;

    ReadProgress(TextDraw textDraw) {
        this.textDraw = textDraw;
    }

    /**
     * velocity in pixels per second; positive moves on toward later text.
     */
    public void fling(int velocity) {
        // A frame still queued from an earlier fling is dropped, so two runs never share lastY.
        textDraw.removeCallbacks(this);
        // The scroller starts from 0, so each frame's delta is just the change since the previous
        // frame.
        lastY = 0;
        // The bounds are left open, so only deceleration ends the fling, never a position limit.
        textDraw.scroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        textDraw.post(this);
    }

    @Override
    public void run() {
        if (!textDraw.flinging || !textDraw.scroller.computeScrollOffset()) {
            finish();
            return;
        }
        int y = textDraw.scroller.getCurrY();
        int delta = y - lastY;
        lastY = y;
        // handleScroll returns false at an end of the text. The scroller is stopped so it doesn't
        // keep producing offsets.
        if (delta != 0 && !textDraw.handleScroll(delta)) {
            textDraw.scroller.forceFinished(true);
            finish();
            return;
        }
        if (textDraw.scroller.isFinished()) {
            finish();
            return;
        }
        textDraw.post(this);
    }

    private void finish() {
        textDraw.flinging = false;
        // Message 1 redraws once more and marks the reading percent for update.
        textDraw.scrollHandler.sendEmptyMessage(1);
    }
}
