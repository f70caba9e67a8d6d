/*
 * Holds the single CacheManager, built when this holder class first loads.
 */
package com.baidu.shucheng91.bookread.text.textpanel.loader;

class CacheManagerHolder {
    protected static CacheManager instance = new CacheManager();

    CacheManagerHolder() {
    }
}
