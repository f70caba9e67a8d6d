package com.nd.android.pandareaderlib.parser.umd;

import java.util.ArrayList;
import java.util.List;

/**
 * What UmdParser reads from a UMD file's blocks: the book type and texts, the chapter offsets and
 * titles, and where each compressed content block lies in the file.
 */
public class UmdInfo {
    /** 1 text, 2 image book; 0 before a type block is read. */
    public int type;
    /**
     * Null when the file has no title or author block.
     */
    public String title;
    public String author;
    /** Length in bytes of the whole uncompressed text (UTF-16LE). */
    public int contentLength;
    /** Byte offsets of the chapters in the uncompressed text. */
    public int[] chapterOffsets = new int[0];
    /**
     * In file order; the count need not match chapterOffsets.
     */
    public List<String> chapterTitles = new ArrayList<String>();
    /** File position and length of each content block, in file order. */
    public List<long[]> contentBlocks = new ArrayList<long[]>();
}
