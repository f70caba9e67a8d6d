/*
 * Describes one book for the reading cache: its name, author, file path, url and title, plus a
 * CacheInfo holding cached page data. It is Serializable because CacheManager writes each entry to
 * disk whole and reads it back, and the file type is worked out once from the name when the entry
 * is built.
 */
package com.baidu.shucheng91.bookread.text.textpanel.loader;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public class CacheEntry implements Serializable {
    private String author;
    private CacheInfo info;
    private String name;
    private String title;
    private String url;
    private String filePath = null;
    private FileType type;

    public CacheEntry(String name, String author, String filePath, String url, String title) {
        this.name = name;
        this.author = author;
        this.url = url;
        setFilePath(filePath);
        this.title = title;
        // The type comes from name, not from filePath.
        this.type = detectType(this.name);
    }

    public String getTitle() {
        // A null or empty title falls back to name; CacheManager.putEntry uses this value as the
        // map key.
        return TextUtils.isEmpty(this.title) ? this.name : this.title;
    }

    public CacheInfo getInfo() {
        return this.info;
    }

    public void setInfo(CacheInfo open) {
        this.info = open;
    }

    /**
     * Matches the lower-cased name's ending without a dot, first match winning; e.g. "Book.EPUB"
     * gives epub and "Story.htm" gives html, while an empty name or other ending gives unknow.
     */
    public FileType detectType(String name) {
        if (TextUtils.isEmpty(name)) {
            return FileType.unknow;
        }
        String name2 = name.toLowerCase();
        if (name2.endsWith("txt")) {
            return FileType.txt;
        }
        if (name2.endsWith("ndl")) {
            return FileType.ndl;
        }
        if (name2.endsWith("ndb")) {
            return FileType.ndb;
        }
        if (name2.endsWith("ndz")) {
            return FileType.ndz;
        }
        if (name2.endsWith("epub")) {
            return FileType.epub;
        }
        if (name2.endsWith("rar")) {
            return FileType.rar;
        }
        if (name2.endsWith("zip")) {
            return FileType.zip;
        }
        if (name2.endsWith("umd")) {
            return FileType.umd;
        }
        if (name2.endsWith("chm")) {
            return FileType.chm;
        }
        if (name2.endsWith("html") || name2.endsWith("htm")) {
            return FileType.html;
        }
        if (name2.endsWith("cbr")) {
            return FileType.cbr;
        }
        if (name2.endsWith("cbz")) {
            return FileType.cbz;
        }
        if (name2.endsWith("bmp")) {
            return FileType.img;
        }
        return FileType.unknow;
    }

    /**
     * True only when the info has page data and a non-empty path that exists on disk.
     */
    public boolean hasCacheFile() {
        CacheInfo info2 = getInfo();
        if (info2 == null || info2.getPageData() == null) {
            return false;
        }
        String tmpfile = info2.getPath();
        if (TextUtils.isEmpty(tmpfile)) {
            return false;
        }
        File file = new File(tmpfile);
        return file != null && file.exists();
    }

    public String getUrl() {
        return this.url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
