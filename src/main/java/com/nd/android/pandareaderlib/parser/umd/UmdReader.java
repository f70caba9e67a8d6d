package com.nd.android.pandareaderlib.parser.umd;

import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Unpacks a UMD text book for the text reader: the zlib-compressed content blocks become one
 * UTF-16LE text file (with its byte order mark) at temp/&lt;name&gt;.txt, where the reader looks
 * for it, and the book gets the chapters with their offsets in that file.
 */
public class UmdReader {
    /**
     * The UTF-16LE byte order mark opens the text file, so every content offset in that file is
     * shifted by its two bytes.
     */
    private static final byte[] BOM = {(byte) 0xFF, (byte) 0xFE};

    /**
     * Returns the book type (1 text, 2 image). Only a text book is unpacked.
     */
    public static int read(String path, UmdBook book) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            UmdInfo info = new UmdInfo();
            UmdParser.read(file, info);
            book.chapterOffsets = new int[info.chapterOffsets.length];
            book.getChapters().clear();
            for (int i = 0; i < info.chapterOffsets.length; i++) {
                // Offsets count from the start of the content, so they are shifted past the mark;
                // a chapter at content byte 100 starts at file byte 102.
                book.chapterOffsets[i] = info.chapterOffsets[i] + BOM.length;
                // A chapter without a title gets an empty one, so chapters and offsets keep the
                // same count.
                String title = i < info.chapterTitles.size() ? info.chapterTitles.get(i) : "";
                book.getChapters().add(new UmdChapterList.Chapter(title));
            }
            if (info.type == 1) {
                File text = new File(StoragePaths.resolvePath("temp/" + getTextName(path)));
                // An earlier file is kept only when its length is the mark plus the content
                // length. With no known content length the length can't be checked, so the file is
                // always written again.
                if (!text.exists() || text.length() != BOM.length + info.contentLength || info.contentLength == 0) {
                    writeText(file, info, text);
                }
            }
            return info.type;
        } finally {
            file.close();
        }
    }

    /**
     * The name the reader looks for: everything before the last dot plus ".txt".
     */
    static String getTextName(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return (dot == -1 ? name : name.substring(0, dot)) + ".txt";
    }

    private static void writeText(RandomAccessFile file, UmdInfo info, File text) throws IOException {
        File dir = text.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new BufferedOutputStream(new FileOutputStream(text));
        Inflater inflater = new Inflater();
        try {
            out.write(BOM);
            long written = 0;
            // The first byte of a character cut off by the end of a block, written with the next block.
            int held = -1;
            byte[] buffer = new byte[0x8000];
            for (long[] block : info.contentBlocks) {
                // Each block is its file offset (block[0]) and its compressed length (block[1]).
                byte[] data = new byte[(int) block[1]];
                file.seek(block[0]);
                file.readFully(data);
                // Each block is a zlib stream of its own, so the one Inflater is reset before
                // every block.
                inflater.reset();
                inflater.setInput(data);
                ByteArrayOutputStream plain = new ByteArrayOutputStream(0x8000);
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    // A block that is cut short or wants a dictionary yields nothing more; without
                    // this break the loop would never end.
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    plain.write(buffer, 0, n);
                }
                byte[] chars = plain.toByteArray();
                if (held >= 0) {
                    byte[] joined = new byte[chars.length + 1];
                    joined[0] = (byte) held;
                    System.arraycopy(chars, 0, joined, 1, chars.length);
                    chars = joined;
                    held = -1;
                }
                // UMD marks line ends with U+2029; the reader breaks lines at '\n'.
                for (int i = (int) (written & 1); i + 1 < chars.length; i += 2) {
                    if (chars[i] == 0x29 && chars[i + 1] == 0x20) {
                        chars[i] = '\n';
                        chars[i + 1] = 0;
                    }
                }
                int n = chars.length;
                // Output stops at the content length; whatever a block inflates beyond it is
                // dropped.
                if (info.contentLength > 0 && written + n > info.contentLength) {
                    n = (int) Math.max(0, info.contentLength - written);
                }
                // An odd total would leave half a character. Its last byte is held for the next
                // block so the line-end scan sees whole characters: 5 bytes give 4 written and 1
                // held.
                if ((written + n) % 2 == 1) {
                    held = chars[--n] & 0xFF;
                }
                out.write(chars, 0, n);
                written += n;
            }
            // The last held byte is still written, so the file length is the mark plus the content
            // length, as the check in read expects.
            if (held >= 0) {
                out.write(held);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            // Frees the Inflater's native memory even when a block fails.
            inflater.end();
            out.close();
        }
    }
}
