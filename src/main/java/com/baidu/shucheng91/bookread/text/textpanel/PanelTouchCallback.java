package com.baidu.shucheng91.bookread.text.textpanel;

/**
 * Touch and auto-scroll state queried by the panel.
 */
public interface PanelTouchCallback {
    boolean isPaused();
    float getVelocity();
    float getDownX();
    float getDownY();
    boolean isDragging();
    boolean canMoveBy(float dx);
    void reset();
    void stop();
    int getIndex();
    int getCount();
    String getCurrentText();
    boolean hasNext();
    String getSubtitle();
}
