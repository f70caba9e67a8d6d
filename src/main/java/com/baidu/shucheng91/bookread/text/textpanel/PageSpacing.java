package com.baidu.shucheng91.bookread.text.textpanel;

/**
 * How the paragraph under a point advances: a fixed block (a title or an image) moves by its whole
 * height, ordinary text line by line.
 */
public class PageSpacing {
    final TextDraw textDraw;
    /**
     * When set, the paragraph moves by height in one step; otherwise it moves line by line.
     */
    public final boolean fixed;
    public final float height;
    public final int lastLineMode;

    PageSpacing(TextDraw textDraw, boolean fixed, float height, int lastLineMode) {
        this.textDraw = textDraw;
        this.fixed = fixed;
        this.height = height;
        this.lastLineMode = lastLineMode;
    }
}
