/*
 * Plain record for one shelf entry, keyed by its file path, holding a flag state, last-modified
 * time, display name and title; toString leaves out the title.
 */
package com.baidu.shucheng91.bookshelf;

public class BookItem {
    public String path;
    public ShelfItemFlag state;
    public long modifiedTime;
    public String name;
    public String title;

    public BookItem(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder
                .append("[").append(name).append("]")
                .append("-[").append(state).append("]")
                .append("-[").append(modifiedTime).append("]")
                .append(": ").append(path)
                .toString();
    }
}
