package com.nd.android.pandareaderlib.io;

import java.io.UnsupportedEncodingException;

/**
 * One paragraph read from a chapter file, with what is needed to map each of its characters back
 * to a byte offset in the file: the charset code it was decoded with (the type, see
 * ChapterPosition.ENCODINGS) and the file offset of its first byte (the time).
 */
public class ChapterData {
    private int type;
    private long time;
    private String text;
    /**
     * Byte offset of each character from the start of the text, built on first use; one more entry
     * than the text has characters.
     */
    private int[] byteOffsets;

    public void setType(int type) {
        this.type = type;
        // The offsets depend on the charset, so they are rebuilt on next use.
        this.byteOffsets = null;
    }

    public int getType() {
        return type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
        this.byteOffsets = null;
    }

    /**
     * Sets the byte offset of each character from the time, with one more entry for the end, where
     * the text is not the file's bytes decoded in a row (an HTML page without its markup). Called
     * after setText.
     */
    public void setByteOffsets(int[] byteOffsets) {
        // A later setType or setText discards this table, so it must be set after both.
        this.byteOffsets = byteOffsets;
    }

    public String getText() {
        return text;
    }

    public int getLength() {
        return text == null ? 0 : text.length();
    }

    /**
     * File offset of the character at index. An index at or past the end gives the offset just
     * after the text.
     */
    public long getTime(int index) {
        if (text == null || index <= 0) {
            return time;
        }
        if (byteOffsets == null) {
            byteOffsets = countBytes(text, ChapterPosition.toText(type));
        }
        // The index is clamped to the end, so the last entry gives the offset just after the text.
        return time + byteOffsets[Math.min(index, text.length())];
    }

    private static int[] countBytes(String text, String charset) {
        int[] offsets = new int[text.length() + 1];
        int total = 0;
        for (int i = 0; i < text.length(); i++) {
            offsets[i] = total;
            char c = text.charAt(i);
            // A surrogate pair is encoded as one unit, counted on its first half.
            if (Character.isHighSurrogate(c) && i + 1 < text.length()) {
                total += byteLength(text.substring(i, i + 2), charset);
                // The low half gets the offset after the whole pair.
                offsets[++i] = total;
            } else if (!Character.isLowSurrogate(c)) {
                total += byteLength(String.valueOf(c), charset);
            }
        }
        offsets[text.length()] = total;
        return offsets;
    }

    private static int byteLength(String s, String charset) {
        try {
            return s.getBytes(charset).length;
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset.
            return s.getBytes().length;
        }
    }
}
