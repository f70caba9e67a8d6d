/*
 * Result of TextPage.locatePosition: the page, the paragraph index, the line index and the line's
 * top y, all zero until set.
 */
package com.baidu.shucheng91.bookread.text.textpanel.page;

public class PagePosition {
    final TextPage page;
    public int paragraphIndex;
    public int lineIndex;
    public float lineY;

    public PagePosition(TextPage pageRef) {
        this.page = pageRef;
        this.paragraphIndex = 0;
        this.lineIndex = 0;
        this.lineY = 0.0f;
    }
}
