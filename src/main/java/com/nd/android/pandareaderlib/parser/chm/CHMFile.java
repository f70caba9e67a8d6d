package com.nd.android.pandareaderlib.parser.chm;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A CHM book as the reader screens see it: its table of contents and its pages extracted to
 * files. The same object is handed out again while the same file stays open, so that the table of
 * contents built for it can be reused.
 */
public class CHMFile implements CHMReader {

    /**
     * The instance handed out by the last open, kept so that the next open of the same reader can
     * return it.
     */
    private static CHMFile lastFile;

    private final ChmReader reader;
    private String[] imageEndings;
    private boolean imagesExtracted;

    private CHMFile(ChmReader reader) {
        this.reader = reader;
    }

    /**
     * Null when the file is not a readable CHM.
     */
    public static synchronized CHMFile open(String path) {
        ChmReader reader = ChmReader.open(path);
        if (reader == null)
            return null;
        // The comparison is by identity, so the previous object is kept only when ChmReader.open
        // returned the very same reader; otherwise its image endings and extraction flag are
        // dropped.
        if (lastFile == null || lastFile.reader != reader)
            lastFile = new CHMFile(reader);
        return lastFile;
    }

    /**
     * File endings of the images that are extracted along with the first page extracted.
     */
    public void setImageEndings(String[] endings) {
        this.imageEndings = endings;
    }

    /**
     * Extracts the file at path inside the book ("a/b.htm" or "/a/b.htm") and returns where it was
     * written, or null when the book has no such file.
     */
    public synchronized String extractEntry(String path) throws IOException {
        // The flag is set before extracting, so the images are asked for only once, even when that
        // extraction throws.
        if (imageEndings != null && !imagesExtracted) {
            imagesExtracted = true;
            reader.extractFiles(imageEndings);
        }
        // Both accepted forms are passed on with a leading '/'.
        return reader.extractFile(path.startsWith("/") ? path : "/" + path);
    }

    @Override
    public synchronized String getIndexPath() {
        try {
            return reader.extractToc();
        } catch (IOException e) {
            // A failure is logged and reported as a book without a table of contents.
            Logger.e(e);
            return null;
        }
    }

    @Override
    public synchronized ArrayList<CHMIndex> listEntries(EntryFilter filter) throws IOException {
        return reader.listEntries(filter);
    }
}
