package com.nd.android.pandareaderlib.parser.umd;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the block structure of a UMD file. After the magic 0x89 0x9B 0x9A 0xDE the file is a run
 * of blocks: '#' function blocks (type id, flag, length, data) and '$' data blocks (id, length,
 * data). A '$' block right after a chapter-offset (0x83), chapter-title (0x84), block-index
 * (0x81), cover (0x82) or page-offset (0x87) function belongs to it; other '$' blocks are the
 * zlib-compressed content blocks.
 */
public class UmdParser {

    /**
     * The four magic bytes read as a little-endian int by toInt.
     */
    private static final int MAGIC = 0xDE9A9B89;

    static final int TYPE_BOOK_TYPE = 0x01;
    static final int TYPE_TITLE = 0x02;
    static final int TYPE_AUTHOR = 0x03;
    static final int TYPE_CONTENT_LENGTH = 0x0B;
    static final int TYPE_END = 0x0C;
    static final int TYPE_CONTENT_INDEX = 0x81;
    static final int TYPE_COVER = 0x82;
    static final int TYPE_CHAPTER_OFFSETS = 0x83;
    static final int TYPE_CHAPTER_TITLES = 0x84;
    static final int TYPE_PAGE_OFFSETS = 0x87;

    /**
     * Fills info from the file. Returns the book type (1 text, 2 image), or 0 when the file cannot
     * be read or is not a UMD book.
     */
    public static int parse(String path, UmdInfo info) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            read(file, info);
            // read throws when no type was found, so 0 is returned only from the catch.
            return info.type;
        } catch (Exception e) {
            Logger.e(e);
            return 0;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }
    }

    static void read(RandomAccessFile file, UmdInfo info) throws IOException {
        if (readInt(file) != MAGIC) {
            throw new IOException("not a UMD file");
        }
        // The type of the last function block whose data comes in the next '$' block; 0 otherwise.
        int pending = 0;
        long length = file.length();
        while (file.getFilePointer() < length) {
            int mark = file.read();
            if (mark == '#') {
                int type = readShort(file);
                file.read(); // flag
                // The length byte counts the 5 header bytes ('#', two type bytes, flag, length): a
                // length of 9 means 4 data bytes, and at most 250 fit.
                int size = file.read() - 5;
                if (size < 0) {
                    throw new IOException("bad function block");
                }
                byte[] data = new byte[size];
                file.readFully(data);
                pending = readFunction(type, data, info);
                // The end block stops the scan; anything after it is not read.
                if (type == TYPE_END) {
                    break;
                }
            } else if (mark == '$') {
                readInt(file); // block id
                // The length counts the 9 header bytes ('$', id, length): 109 means 100 data
                // bytes.
                int size = readInt(file) - 9;
                if (size < 0) {
                    throw new IOException("bad data block");
                }
                long start = file.getFilePointer();
                if (pending == TYPE_CHAPTER_OFFSETS) {
                    byte[] data = new byte[size];
                    file.readFully(data);
                    // Four bytes per offset; 1 to 3 trailing bytes are ignored, so 10 bytes give 2
                    // offsets.
                    info.chapterOffsets = new int[size / 4];
                    for (int i = 0; i < info.chapterOffsets.length; i++) {
                        info.chapterOffsets[i] = toInt(data, i * 4);
                    }
                } else if (pending == TYPE_CHAPTER_TITLES) {
                    byte[] data = new byte[size];
                    file.readFully(data);
                    int i = 0;
                    while (i < size) {
                        // Each title is a length byte and that many UTF-16LE bytes; Math.min cuts
                        // the last one to what is left.
                        int n = data[i] & 0xff;
                        info.chapterTitles.add(new String(data, i + 1, Math.min(n, size - i - 1), "UTF-16LE"));
                        i += n + 1;
                    }
                } else if (pending == 0) {
                    // Blocks claimed by the index, cover or page-offset functions are skipped and
                    // not recorded.
                    info.contentBlocks.add(new long[]{start, size});
                }
                // Seeking to the block end keeps the next mark in place whatever was read.
                file.seek(start + size);
                pending = 0;
            } else {
                throw new IOException("bad block mark " + mark + " at " + (file.getFilePointer() - 1));
            }
        }
        if (info.type == 0) {
            throw new IOException("no book type");
        }
    }

    /**
     * Reads a function block's data into info; returns the type when a '$' block of its own
     * follows, else 0.
     */
    private static int readFunction(int type, byte[] data, UmdInfo info) throws IOException {
        switch (type) {
            case TYPE_BOOK_TYPE:
                // The first data byte, read signed.
                info.type = data.length > 0 ? data[0] : 0;
                return 0;
            case TYPE_TITLE:
                info.title = new String(data, "UTF-16LE");
                return 0;
            case TYPE_AUTHOR:
                info.author = new String(data, "UTF-16LE");
                return 0;
            case TYPE_CONTENT_LENGTH:
                info.contentLength = data.length >= 4 ? toInt(data, 0) : 0;
                return 0;
            case TYPE_CONTENT_INDEX:
            case TYPE_COVER:
            case TYPE_CHAPTER_OFFSETS:
            case TYPE_CHAPTER_TITLES:
            case TYPE_PAGE_OFFSETS:
                return type;
            default:
                return 0;
        }
    }

    static int toInt(byte[] b, int i) {
        // Little-endian: bytes 01 02 00 00 give 513.
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
    }

    private static int readInt(RandomAccessFile file) throws IOException {
        byte[] b = new byte[4];
        file.readFully(b);
        return toInt(b, 0);
    }

    private static int readShort(RandomAccessFile file) throws IOException {
        int lo = file.read();
        int hi = file.read();
        // Either read returning -1 makes the OR negative.
        if ((lo | hi) < 0) {
            throw new EOFException();
        }
        return lo | hi << 8;
    }
}
