package com.baidu.shucheng91.bookread.text.listen;

/**
 * Where reading aloud restarts on the text panel: a y on the page shown (page turning mode) or a
 * distance below the top of the scrolled text (scrolling mode), both in pixels.
 */
public class TtsPoint {
    private final int pageY;
    private final int scrollOffset;

    /**
     * Neither value is range checked; both are kept as given.
     */
    public TtsPoint(int pageY, int scrollOffset) {
        this.pageY = pageY;
        this.scrollOffset = scrollOffset;
    }

    public int getPageY() {
        return pageY;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }
}
