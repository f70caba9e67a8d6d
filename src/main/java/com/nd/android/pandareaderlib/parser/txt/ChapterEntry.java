package com.nd.android.pandareaderlib.parser.txt;

/**
 * A chapter found in a text file: its heading and the byte offset of the line it starts on.
 */
public class ChapterEntry {
    public final String title;
    /**
     * Set to the file pointer before the heading line was read.
     */
    public final long offset;

    public ChapterEntry(String title, long offset) {
        this.title = title;
        this.offset = offset;
    }
}
