package com.nd.android.pandareaderlib.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

/**
 * A chapter text file read paragraph by paragraph from a byte offset. The file is opened on first
 * use (or by load); its charset is detected then from the first bytes.
 */
public class ChapterPosition extends ChapterSource {
    /**
     * Charset names by charset code: 1 GBK, 2 UTF-16LE, 3 UTF-8, 4 UTF-16BE, 5 Big5. Code 0, not
     * detected, reads as GBK.
     */
    public static final String[] ENCODINGS = {"GBK", "GBK", "UTF-16LE", "UTF-8", "UTF-16BE", "Big5"};

    private static final int HEAD_SIZE = 4096;

    private final String path;
    private long startOffset;
    private BufferedRandomAccessFile file;
    private int charsetCode;
    private long length;

    public ChapterPosition(String path, long offset) {
        this.path = path;
        this.startOffset = offset;
    }

    /**
     * Charset code of a block of text: from its byte order mark, else UTF-8 when the bytes are
     * valid UTF-8, else GBK.
     */
    public static int fromBytes(byte[] data) {
        if (data == null) {
            return 1;
        }
        if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF) {
            return 3;
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE) {
            return 2;
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF) {
            return 4;
        }
        return isUtf8(data) ? 3 : 1;
    }

    /**
     * Charset name of a charset code.
     */
    public static String toText(int charsetCode) {
        return charsetCode > 0 && charsetCode < ENCODINGS.length ? ENCODINGS[charsetCode] : ENCODINGS[0];
    }

    // A sequence cut off by the end of the block still counts as valid.
    private static boolean isUtf8(byte[] data) {
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xff;
            int follow;
            if (b < 0x80) {
                follow = 0;
            } else if (b >= 0xC2 && b <= 0xDF) {
                follow = 1;
            } else if (b >= 0xE0 && b <= 0xEF) {
                follow = 2;
            } else if (b >= 0xF0 && b <= 0xF4) {
                follow = 3;
            } else {
                return false;
            }
            for (int k = 1; k <= follow; k++) {
                if (i + k >= data.length) {
                    return true;
                }
                if ((data[i + k] & 0xC0) != 0x80) {
                    return false;
                }
            }
            i += follow + 1;
        }
        return true;
    }

    /**
     * Opens the file, detects its charset and moves to the offset given at construction.
     */
    public synchronized void load() throws IOException {
        close();
        byte[] head;
        RandomAccessFile raw = new RandomAccessFile(path, "r");
        try {
            head = new byte[(int) Math.min(HEAD_SIZE, raw.length())];
            raw.readFully(head);
        } finally {
            raw.close();
        }
        charsetCode = fromBytes(head);
        file = new BufferedRandomAccessFile(path, "r");
        length = file.getFileLength();
        file.seek(startOffset);
    }

    private BufferedRandomAccessFile open() throws IOException {
        if (file == null) {
            load();
        }
        return file;
    }

    /**
     * The open file, or null when it cannot be opened.
     */
    @Override
    public synchronized BufferedRandomAccessFile getReader() {
        try {
            return open();
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized int getCharsetCode() {
        if (file == null) {
            getReader();
        }
        return charsetCode;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public synchronized long getOffset() {
        return file == null ? startOffset : file.getFilePointer();
    }

    @Override
    public synchronized long getLength() {
        if (file == null) {
            getReader();
        }
        return length;
    }

    @Override
    public synchronized void seek(long offset, boolean toParagraphStart) throws IOException {
        BufferedRandomAccessFile f = open();
        if (offset < 0) {
            offset = 0;
        }
        if (offset > length) {
            offset = length;
        }
        f.seek(offset);
        if (offset == 0 || offset >= length) {
            return;
        }
        if (toParagraphStart) {
            if (charsetCode == 2 || charsetCode == 4) {
                // A UTF-16 line break is found only from a position on a character boundary.
                offset -= offset & 1;
                f.seek(offset);
            }
            if (!isParagraphStart(offset)) {
                long start = f.findPreviousLineStart(charsetCode);
                f.seek(start);
            } else {
                f.seek(offset);
            }
        } else {
            f.seek(toCharBoundary(offset));
        }
    }

    // True when the bytes just before offset are a line break in the file's charset.
    private boolean isParagraphStart(long offset) throws IOException {
        byte[] prev = new byte[2];
        int n = (int) Math.min(2, offset);
        file.seek(offset - n);
        file.read(prev, 2 - n, n);
        file.seek(offset);
        switch (charsetCode) {
            case 2:
                return n == 2 && prev[0] == '\n' && prev[1] == 0;
            case 4:
                return n == 2 && prev[0] == 0 && prev[1] == '\n';
            default:
                return prev[1] == '\n';
        }
    }

    private long toCharBoundary(long offset) throws IOException {
        if (charsetCode == 2 || charsetCode == 4) {
            return offset + (offset & 1);
        }
        if (charsetCode == 3) {
            byte[] b = new byte[1];
            long pos = offset;
            // UTF-8 continuation bytes look like 10xxxxxx; a character starts at the next byte
            // that does not.
            while (pos < length) {
                file.seek(pos);
                if (file.read(b, 0, 1) != 1 || (b[0] & 0xC0) != 0x80) {
                    break;
                }
                pos++;
            }
            return pos;
        }
        return offset;
    }

    /**
     * The text between two offsets of the file (the end excluded), as a note or a quote shows it.
     */
    public synchronized String getText(long startOffset, long endOffset) {
        try {
            return open().readLineBetween(charsetCode, startOffset, endOffset);
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public synchronized void advance() throws IOException {
        open().readLineRecord(charsetCode, -1L);
    }

    @Override
    public synchronized void retreat() throws IOException {
        BufferedRandomAccessFile f = open();
        if (f.getFilePointer() <= 0) {
            return;
        }
        // At the first paragraph the scan stops at offset 0, before any byte order mark, so that
        // stepping back always ends.
        f.findPreviousLineStart(charsetCode);
    }

    /**
     * Reads the paragraph at the current offset. The result carries the paragraph text (null at
     * the end of the file) and its start offset. limit is the offset the paragraph is expected to
     * end at, or -1.
     */
    public synchronized ChapterData readData(long limit) throws IOException {
        return open().readLineRecord(charsetCode, limit);
    }

    @Override
    public synchronized String readText() throws IOException {
        return readData(-1L).getText();
    }

    /**
     * Number of characters in the bytes from fromOffset up to toOffset. The read position is kept.
     */
    public synchronized int getCharOffset(long fromOffset, long toOffset) throws IOException {
        BufferedRandomAccessFile f = open();
        if (toOffset <= fromOffset) {
            return 0;
        }
        long pos = f.getFilePointer();
        byte[] bytes = new byte[(int) (toOffset - fromOffset)];
        f.seek(fromOffset);
        int n = f.read(bytes, 0, bytes.length);
        f.seek(pos);
        if (n <= 0) {
            return 0;
        }
        try {
            return new String(bytes, 0, n, toText(charsetCode)).length();
        } catch (UnsupportedEncodingException e) {
            return n;
        }
    }

    @Override
    public synchronized void close() {
        if (file != null) {
            startOffset = file.getFilePointer();
            try {
                file.close();
            } catch (IOException e) {
                // nothing more to release
            }
            file = null;
        }
    }
}
