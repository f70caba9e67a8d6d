package com.baidu.shucheng91.zone.novelzone;

/**
 * Where a chapter task starts: the list page (from 1) and the row on it, and whether the task
 * starts from that chapter.
 */
public class ChapterCallback {
    public int page;
    public int index;
    public boolean fromStart;

    public ChapterCallback(int page, int index, boolean fromStart) {
        this.page = page;
        this.index = index;
        this.fromStart = fromStart;
    }
}
