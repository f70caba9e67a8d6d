package com.baidu.shucheng91.bookread.text.textpanel;

/**
 * A place in the stack of scrolled pages: which page, and how far below the page top.
 */
public class PageLocation {
    final TextDraw textDraw;
    public int pageIndex;
    /**
     * Measured from the top of page pageIndex, not from the view.
     */
    public float offset;

    PageLocation(TextDraw textDraw) {
        this.textDraw = textDraw;
    }
}
