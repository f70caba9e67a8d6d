package com.nd.android.pandareaderlib.parser.chm;

/**
 * One directory entry of a CHM file (a PMGL list entry): its path, the content section it lives
 * in (0 uncompressed, 1 LZX-compressed), its start in that section and its length.
 */
class ChmEntry {

    String path;
    int space;
    /**
     * Counted from the start of the content section named by space, not from the start of the
     * file.
     */
    long start;
    long length;
    int flags;
}
