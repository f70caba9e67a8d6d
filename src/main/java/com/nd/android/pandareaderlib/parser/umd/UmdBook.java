package com.nd.android.pandareaderlib.parser.umd;

/**
 * A UMD text book as UmdReader lays it out: its chapters and where each starts in the text file
 * written for the reader.
 */
public class UmdBook {
    /** Byte offset of each chapter in the text file. */
    public int[] chapterOffsets = new int[0];
    private UmdChapterList chapters = new UmdChapterList();

    public UmdChapterList getChapters() {
        return chapters;
    }

    public int getChapterCount() {
        return chapters.size();
    }

    /**
     * Text file offset of a chapter; 0 for an index with no chapter.
     */
    public long getChapterLocation(int index) {
        // Checks only chapterOffsets, which can be shorter than the chapter list.
        return index >= 0 && index < chapterOffsets.length ? chapterOffsets[index] : 0;
    }
}
