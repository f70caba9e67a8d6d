/*
 * Gives the current page, a page by index, and the page count.
 */
package com.baidu.shucheng91.bookread.text.textpanel.loader;

public interface PageSource {
    TextSource getCurrentPage();

    TextSource getPage(int i);

    int getPageCount();
}
