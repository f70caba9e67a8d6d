package com.baidu.shucheng91.bookread.ndb.model;

/**
 * What a book resource URL names: the book's name and id, its kind and resource type, and the
 * path of its description file.
 */
public class NdbBookInfo {

    private String name;
    private int type;
    private String bookId;
    private int resType;
    private String xmlPath;

    /**
     * Writes the same field as setBookName; the later call of the two wins.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Same field as setName; either setter replaces what the other stored.
     */
    public void setBookName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(String id) {
        this.bookId = id;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Stored as given; no range is checked here.
     */
    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setXmlPath(String xmlPath) {
        this.xmlPath = xmlPath;
    }
}
