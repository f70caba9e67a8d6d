/*
 * Holds a scroll row and column for a cover adapter, both starting at zero.
 */
package com.baidu.shucheng.ui.shelf;

public class GridMetrics {

    public int scrollRow;
    public int scrollColumn;
    final BookCoverAdapter owner;

    public GridMetrics(BookCoverAdapter paramBookShelfAdapter) {
        owner = paramBookShelfAdapter;
        scrollRow = 0;
        scrollColumn = 0;
    }
}
