package com.nd.android.pandareaderlib.io;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * Read-only random access to a table-of-contents file, read a window of entries at a time.
 */
public class IndexFileReader extends RandomAccessFile {

    public IndexFileReader(String path) throws FileNotFoundException {
        // A missing file throws FileNotFoundException.
        super(path, "r");
    }
}
