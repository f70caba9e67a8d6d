/*
 * Plain record of one shelf entry's path, format, metadata and state; every field is public and
 * mutable.
 */
package com.baidu.shucheng91.bookshelf;

public class BookInfo {

    public String path;
    public int format;
    public long modifiedTime = 0;
    public String summary = "";
    public String cover = "";
    public String title;
    public String author;
    public int progress = 0;
    public String category = "lib";
    public int status = 0;
    public ShelfItemFlag origin = ShelfItemFlag.NONE;
}
