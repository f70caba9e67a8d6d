/*
 * Stand-in for the CHM native library's entry description (com.baidu.chm): where one file of a
 * CHM book lies in its content sections.
 */
package com.baidu.chm;

public class ChmUnitInfo {

    private long start;
    private long length;
    private int flags;
    private int space;
    private String path;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
