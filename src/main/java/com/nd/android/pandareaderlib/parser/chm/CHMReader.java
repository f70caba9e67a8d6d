package com.nd.android.pandareaderlib.parser.chm;

import java.io.IOException;
import java.util.ArrayList;

/**
 * What the CHM table of contents is built from: the extracted index (.hhc) file when the book has
 * one, otherwise its page files listed from the directory.
 */
public interface CHMReader {

    /**
     * Path of the extracted table-of-contents file, or null when the book has none.
     */
    String getIndexPath();

    /**
     * The files of the book whose paths the filter accepts, one line each; this is used when
     * getIndexPath returns null.
     */
    ArrayList<CHMIndex> listEntries(EntryFilter filter) throws IOException;
}
