package com.nd.android.pandareaderlib.io;

import java.io.IOException;

/**
 * Reader over the text of one chapter, moving paragraph by paragraph. Offsets are byte offsets in
 * the chapter file; a paragraph ends with its line break.
 */
public abstract class ChapterSource {

    /**
     * Byte offset the next read starts from.
     */
    public abstract long getOffset();

    /**
     * Length of the chapter in bytes.
     */
    public abstract long getLength();

    /**
     * Moves to offset. With toParagraphStart the reader goes back to the start of the paragraph
     * holding offset; otherwise it only moves forward to the next character boundary.
     */
    public abstract void seek(long offset, boolean toParagraphStart) throws IOException;

    /**
     * Moves to the start of the next paragraph.
     */
    public abstract void advance() throws IOException;

    /**
     * Moves to the start of the paragraph before the current offset.
     */
    public abstract void retreat() throws IOException;

    /**
     * Reads the paragraph at the current offset and moves past it; null at the end.
     */
    public abstract String readText() throws IOException;

    /**
     * The open chapter file, or null when it cannot be opened.
     */
    public abstract BufferedRandomAccessFile getReader();

    /**
     * Path of the chapter file.
     */
    public abstract String getPath();

    /**
     * ChapterPosition keeps its offset here and reopens the file on next use.
     */
    public abstract void close();
}
