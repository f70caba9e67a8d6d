package com.baidu.shucheng91.bookread.text;

/**
 * The reading position a viewer reports when its history is saved: the heading text shown at the
 * position, the location in the file, the read percent (0 to 1) and the section offset.
 */
public class ReadHistory {
    public final String path;
    public final long time;
    public final float progress;
    public final int position;

    /**
     * All fields are final, so a record never changes once it is made.
     */
    public ReadHistory(String path, long time, float progress, int position) {
        this.path = path;
        this.time = time;
        this.progress = progress;
        this.position = position;
    }
}
