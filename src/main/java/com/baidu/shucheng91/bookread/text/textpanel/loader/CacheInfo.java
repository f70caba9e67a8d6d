/*
 * Serializable per-book cache state kept inside a CacheEntry: the cache file path, name, encoding,
 * page index, page data, character widths and a loaded flag. CacheEntry.hasCacheFile needs both
 * page data and path, CacheManager.releaseOthers clears page data to free memory, and
 * CacheManager.openBook compares getPageIndex with the requested page.
 */
package com.baidu.shucheng91.bookread.text.textpanel.loader;

import com.baidu.shucheng91.bookread.text.textpanel.page.Page;

import java.io.Serializable;

public class CacheInfo implements Serializable {
    private float[] charWidths;
    private String encoding;
    private boolean loaded = false;
    private int pageIndex;
    private Page pageData = null;
    private String path = null;
    private String name = null;
    private int layoutMode = 0;

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public Page getPageData() {
        return this.pageData;
    }

    public void setPageData(Page pageData) {
        this.pageData = pageData;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Returns the stored array itself, so changes a caller makes show in this info.
     */
    public float[] getCharWidths() {
        return this.charWidths;
    }

    public void setCharWidths(float[] charWidths) {
        this.charWidths = charWidths;
    }
}
