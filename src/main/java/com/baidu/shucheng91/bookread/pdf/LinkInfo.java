package com.baidu.shucheng91.bookread.pdf;

import android.graphics.RectF;

/**
 * A link area on a page, in page units from the page's top left corner, and the page it leads to
 * (-1 for a link that leaves the document).
 */
public class LinkInfo extends RectF {
    /**
     * Zero-based target page, or -1 when the target is no page of this document.
     */
    public final int pageIndex;

    public LinkInfo(float left, float top, float right, float bottom, int pageIndex) {
        super(left, top, right, bottom);
        this.pageIndex = pageIndex;
    }
}
