/*
 * Holds the shared BookCoverCache, built when this class first loads.
 */
package com.baidu.shucheng91.bookshelf;

class CoverCacheHolder {
    static BookCoverCache instance = new BookCoverCache();
}
