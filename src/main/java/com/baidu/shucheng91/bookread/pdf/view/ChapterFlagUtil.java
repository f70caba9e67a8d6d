package com.baidu.shucheng91.bookread.pdf.view;

/**
 * Told by the ReaderView when another page becomes the displayed one.
 */
interface ChapterFlagUtil {
    /**
     * page is the index of the view that is now displayed.
     */
    void onPageChanged(int page);
}
