/*
 * Holds one chapter's location and metadata (path, source url, cache path, encoding, title) and
 * reads its text through a ChapterSource. The reader is either set with setReader or created on
 * first use as a ChapterPosition over path from offset 0; readText records the reader's offset
 * afterwards as position, and close releases the reader and allows another readText.
 */
package com.baidu.shucheng91.bookread.text.textpanel.loader;

import com.nd.android.pandareaderlib.io.ChapterPosition;
import com.nd.android.pandareaderlib.io.ChapterSource;

import java.io.IOException;

public class TextSource {
    private int chapterIndex;
    private String path = null;
    private String sourceUrl = null;
    private ChapterSource reader = null;
    private String encoding = null;
    private boolean opened = false;
    private long position = 0;
    private String cachePath = null;
    private String title = null;

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCachePath() {
        return this.cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public void setSourceUrl(String url) {
        this.sourceUrl = url;
    }

    public ChapterSource getReader() {
        // Creates the default reader without marking the text as read.
        if (this.reader == null) {
            this.reader = new ChapterPosition(this.path, 0L);
        }
        return this.reader;
    }

    // Reads the text only once until close() is called; later calls return an empty string.
    public String readText() throws IOException {
        if (this.opened) {
            return "";
        }
        if (this.reader == null) {
            this.reader = new ChapterPosition(this.path, 0L);
        }
        this.opened = true;
        String rText2 = this.reader.readText();
        // Position is the reader's offset after the read, left unchanged when readText returns
        // early.
        this.position = this.reader.getOffset();
        return rText2;
    }

    /**
     * Only with a reader present does close reset the read-once flag.
     */
    public void close() {
        if (this.reader != null) {
            this.opened = false;
            this.reader.close();
        }
    }

    public void setReader(ChapterSource reader) {
        this.reader = reader;
    }

    public String getEncodingName() {
        return this.encoding;
    }

    public void setEncodingName(String encoding) {
        this.encoding = encoding;
    }

    public long getPosition() {
        return this.position;
    }
}
