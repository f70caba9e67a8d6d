package com.nd.android.pandareaderlib.parser.chm;

/**
 * Chooses directory entries of a CHM file by their path.
 */
public interface EntryNameFilter {

    /**
     * True when the entry with this path is wanted.
     */
    boolean accept(String fileName);
}
