package com.nd.android.pandareaderlib.parser.chm;

/**
 * Opens a CHM book for its table of contents.
 */
public class CHMFileParser {

    /**
     * Null when the file is not a readable CHM; may be the object already handed out for the same
     * reader.
     */
    public static CHMReader parse(String path) {
        return CHMFile.open(path);
    }
}
