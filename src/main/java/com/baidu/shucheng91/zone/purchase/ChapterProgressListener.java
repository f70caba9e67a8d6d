/*
 * Callback receiving a finished chapter's index and its key.
 */
package com.baidu.shucheng91.zone.purchase;

public interface ChapterProgressListener {
    void onChapterDone(int chapterIndex, String chapterKey);
}
