package com.baidu.shucheng91.bookread.text.textpanel;

/**
 * What the reader's setting menus ask of the text viewer: jumps, chapter turns and book data.
 */
public interface PanelTouchCallback {
    boolean nextChapter();
    float jumpToEndMark();
    float getReadPercent();
    float jumpToStartMark();
    boolean prevChapter();
    boolean jumpToPercent(float percent);
    void reset();
    void showBlackLayer();
    int getReadType();
    int getChapterIndex();
    String getBookName();
    boolean isNotOnline();
    String getBookId();
}
