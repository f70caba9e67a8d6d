/*
 * Holds one tile's page index, rendered page size and on-screen bounds; PageContainer reads the
 * bounds from a child's tag during layout.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.graphics.Rect;

import com.baidu.shucheng91.common.ScreenSize;

class RenderRequest {
    public int pageIndex;
    public ScreenSize pageSize;
    public Rect bounds;
    public RenderRequest(int pageIndex, ScreenSize pageSize, Rect bounds) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.bounds = bounds;
    }
}
