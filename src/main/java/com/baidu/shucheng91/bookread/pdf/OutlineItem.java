package com.baidu.shucheng91.bookread.pdf;

/**
 * One outline (bookmark) entry of a PDF. level 1 is a top entry; OutlineData.toTrim links each
 * entry to its parent.
 */
public class OutlineItem {
    /**
     * 1 for a top entry, one more per step of nesting.
     */
    public final int level;
    public String title;
    /** Zero-based page the entry leads to. */
    public final int pageIndex;
    /**
     * Null for a top entry, and for every entry until toTrim has run.
     */
    public OutlineItem parentItem;
    /**
     * Set by toTrim when a later entry takes this one as parent.
     */
    public boolean hasSubItem;
    /** Whether the outline list shows the entry's children. */
    public boolean isExpanded;

    public OutlineItem(int level, String title, int pageIndex) {
        this.level = level;
        this.title = title;
        this.pageIndex = pageIndex;
    }
}
