/*
 * Relays text-to-speech panel gestures to TextDraw: isEnabled, onTap, onHide and onFling pass
 * through to textDraw.ttsListener when it is set, and onScroll tracks a running panel height that
 * it clamps and writes into TextDraw. scrollY carries that height from a state-0 call, which seeds
 * it from ttsHeight, through state-2 calls to the state 1 or 3 call that ends it.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import com.baidu.shucheng91.bookread.text.listen.TtsPanelListener;

class ScrollListener implements TtsPanelListener {

    final TextDraw textDraw;
    private int scrollY;

    /**
     * Display height in pixels, read once when the listener is built; it caps the panel height.
     */
    private final int screenHeight;

    public ScrollListener(TextDraw textDraw) {
        this.textDraw = textDraw;
        this.screenHeight = textDraw.getResources().getDisplayMetrics().heightPixels;
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.TtsPanelListener
    public boolean isEnabled() {
        return this.textDraw.ttsListener != null && this.textDraw.ttsListener.isEnabled();
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.TtsPanelListener
    public void onTap() {
        if (this.textDraw.ttsListener != null) {
            this.textDraw.ttsListener.onTap();
        }
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.TtsPanelListener
    public void onHide() {
        if (this.textDraw.ttsListener != null) {
            this.textDraw.ttsListener.onHide();
        }
    }

    // Keeps the panel height between zero and the screen height.
    private int clampHeight(int original, int delta) {
        int height = original + delta;
        if (height < 0) {
            height = 0;
        }
        if (height > this.screenHeight) {
            height = this.screenHeight;
        }
        return height;
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.TtsPanelListener
    public void onScroll(int state, int deltaY) {
        switch (state) {
            case 0:
                this.textDraw.ttsActive = false;
                this.scrollY = (int) this.textDraw.ttsHeight;
                return;
            // States 1 and 3 apply the last delta, pass the old ttsHeight and the clamped height
            // to onFling, then reset scrollY to zero.
            case 1:
            case 3:
                this.scrollY = clampHeight(this.scrollY, deltaY);
                onFling((int) this.textDraw.ttsHeight, this.scrollY);
                this.textDraw.ttsActive = false;
                this.scrollY = 0;
                return;
            // State 2 forwards the raw delta to ttsListener, then sets the clamped height on
            // TextDraw and redraws.
            case 2:
                this.textDraw.ttsActive = true;
                if (this.textDraw.ttsListener != null) {
                    this.textDraw.ttsListener.onScroll(state, deltaY);
                }
                this.scrollY = clampHeight(this.scrollY, deltaY);
                this.textDraw.setTtsHeight(this.scrollY);
                this.textDraw.postInvalidate();
                return;
            default:
                return;
        }
    }

    @Override // com.baidu.shucheng91.bookread.text.listen.TtsPanelListener
    public void onFling(int verticalOffset, int velocity) {
        if (this.textDraw.ttsListener != null) {
            this.textDraw.ttsListener.onFling(verticalOffset, velocity);
        }
    }
}
