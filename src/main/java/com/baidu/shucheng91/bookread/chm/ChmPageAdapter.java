/*
 * Shows a wrapped IndexAdapter 20 entries at a time. pageIndex selects the page, and getEntry and
 * toGlobalIndex map a row on it to an entry in the full list. Every page move goes through jumpTo,
 * which also works out which row, if any, is highlighted.
 */
package com.baidu.shucheng91.bookread.chm;

import com.baidu.shucheng91.bookread.chm.cache.adapter.IndexAdapter;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;

class ChmPageAdapter extends IndexAdapter {

    private int totalCount;
    private int initialPosition;
    private int pageIndex;
    private IndexAdapter chm;

    public ChmPageAdapter(IndexAdapter chm) {
        this.itemHeight = AppUtils.dipToPx(60.0F);
        this.chm = chm;
        this.totalCount = chm.getCount();
        // Also sets pageIndex to the page of the wrapped adapter's selection; a later jumpTo may
        // move it.
        this.initialPosition = jumpTo(chm.getSelectedPosition());
    }

    /**
     * For example, 45 gives page 2 and row 5. A row is highlighted only when globalIndex equals
     * the wrapped adapter's selection; otherwise selectedPosition is -1. For -1, Java's division
     * gives page 0 and row -1.
     */
    public int jumpTo(int globalIndex) {
        this.pageIndex = globalIndex / 20;
        int localIndex = globalIndex % 20;
        if (globalIndex == chm.getSelectedPosition()) {
            this.selectedPosition = localIndex;
        } else {
            this.selectedPosition = -1;
        }
        return localIndex;
    }


    public int getInitialPosition() {
        return this.initialPosition;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public int toGlobalIndex(int localIndex) {
        return this.pageIndex * 20 + localIndex;
    }

    public int getPageCount() {
        // Ceiling division: 41 entries gives (41 + 19) / 20 = 3 pages, 40 gives 2, and 0 gives 0.
        return this.totalCount <= 0 ? 0 : (this.totalCount + 20 - 1) / 20;
    }

    public boolean hasNextPage() {
        // The last zero-based page is total / 20, less one when the count is a multiple of 20: 41
        // entries end at page 2, and 40 end at page 1.
        return this.pageIndex < this.totalCount / 20 - (this.totalCount % 20 == 0 ? 1 : 0);
    }

    public boolean hasPreviousPage() {
        return this.pageIndex > 0;
    }

    public boolean nextPage() {
        if (hasNextPage()) {
            jumpTo((this.pageIndex + 1) * 20);
            return true;
        }
        return false;
    }

    public boolean previousPage() {
        if (hasPreviousPage()) {
            jumpTo((this.pageIndex - 1) * 20);
            return true;
        }
        return false;
    }

    public boolean gotoPage(int page) {
        if (page < 0 || page >= getPageCount())
            return false;
        jumpTo(page * 20);
        return true;
    }

    @Override
    public CHMIndex getEntry(int index) {
        return this.chm.getEntry(this.pageIndex * 20 + index);
    }

    @Override
    public int getCount() {
        // Full pages hold 20 rows, and the last partial page holds the remainder, for example 1
        // row on page 2 of 41. When the count is a multiple of 20, the last page is below total /
        // 20, so it still reports 20.
        return this.pageIndex < this.totalCount / 20 ? 20 : this.totalCount % 20;
    }



}
