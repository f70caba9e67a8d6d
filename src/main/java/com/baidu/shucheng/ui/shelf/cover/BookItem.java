/*
 * Data holder for one shelf entry, built around the File given to the constructor. BookShelfLoader
 * fills it through the setters: the resolved title, a progress value of 1 or 0, the chapter count
 * in type, the last chapter name in thumbnail and the formatted update time in source.
 * BookShelfEditor flips the selected flag while batch editing.
 */
package com.baidu.shucheng.ui.shelf.cover;

import android.text.TextUtils;

import com.baidu.shucheng91.bookshelf.BookCoverCache;

import java.io.File;

public class BookItem {

    /**
     * Starts empty rather than null, so hasName reports false until setName receives a non-empty
     * title.
     */
    private String name = "";

    private String author = "";

    private long lastModified = 0;
    private int order = -1;

    private int progress = 0;
    private int type = 0;
    private long size = 0;
    private String label = "";
    private String cover;

    private String thumbnail;
    private String source;
    private File file;
    /**
     * Edit-mode selection; showDeleteDialog collects the items that have it set.
     */
    private boolean selected;

    public BookItem(File file) {
        this.file = file;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean z) {
        this.selected = z;
    }

    public String getPath() {
        // A null file yields an empty path instead of an exception.
        return this.file != null ? BookCoverCache.getBaseName(this.file) : "";
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean hasName(){
        return !TextUtils.isEmpty(name);
    }

    public File getFile() {
        return file;
    }

    public String getName() {
            return name;
        }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
