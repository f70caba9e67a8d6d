package com.nd.android.pandareaderlib.io;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Little-endian random-access reader over a book file (NDB magazines and comics, CHM). Positions
 * are file offsets; the reader keeps its own position so that it can be asked without I/O.
 */
public class NdbReader {

    private final String path;
    private final RandomAccessFile file;
    private final byte[] scratch = new byte[8];
    /**
     * Mirrors the file pointer. Every read and seek updates it, so reading through file directly
     * would put them out of step.
     */
    private long position;

    private NdbReader(String path, RandomAccessFile file) {
        this.path = path;
        this.file = file;
    }

    /**
     * Opens the file for reading; null when it cannot be opened.
     */
    public static NdbReader open(String path) {
        try {
            return new NdbReader(path, new RandomAccessFile(path, "r"));
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    public String getPath() {
        return path;
    }

    public long position() {
        return position;
    }

    /**
     * There is no base offset, so this equals position().
     */
    public long absolutePosition() {
        return position;
    }

    public void seek(long pos) throws IOException {
        file.seek(pos);
        position = pos;
    }

    public void seekAbsolute(long pos) throws IOException {
        seek(pos);
    }

    public void skip(long count) throws IOException {
        seek(position + count);
    }

    public long length() throws IOException {
        return file.length();
    }

    /**
     * One byte as 0-255, or -1 at the end of the file.
     */
    public int read() throws IOException {
        int b = file.read();
        if (b >= 0)
            position++;
        return b;
    }

    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    /**
     * Reads up to len bytes, fewer only at the end of the file; -1 when nothing is left.
     */
    public int read(byte[] buffer, int off, int len) throws IOException {
        int total = 0;
        // RandomAccessFile.read may return fewer bytes than asked, so the read loops.
        while (total < len) {
            int n = file.read(buffer, off + total, len - total);
            if (n < 0)
                break;
            total += n;
        }
        position += total;
        // A zero len gives 0, not -1.
        return total == 0 && len > 0 ? -1 : total;
    }

    public void readFully(byte[] buffer) throws IOException {
        // An empty buffer never throws.
        if (read(buffer, 0, buffer.length) != buffer.length && buffer.length > 0)
            throw new EOFException(path);
    }

    public byte readByte() throws IOException {
        int b = read();
        if (b < 0)
            throw new EOFException(path);
        return (byte) b;
    }

    public short readShort() throws IOException {
        fill(2);
        // Little-endian: bytes 0x34 0x12 give 0x1234.
        return (short) ((scratch[0] & 0xFF) | (scratch[1] & 0xFF) << 8);
    }

    public int readInt() throws IOException {
        fill(4);
        return (scratch[0] & 0xFF) | (scratch[1] & 0xFF) << 8 | (scratch[2] & 0xFF) << 16 | (scratch[3] & 0xFF) << 24;
    }

    public long readLong() throws IOException {
        long low = readInt() & 0xFFFFFFFFL;
        // The low word comes first and is masked so that its sign does not fill the high half.
        return low | (long) readInt() << 32;
    }

    private void fill(int count) throws IOException {
        // A short read has already moved the position.
        if (read(scratch, 0, count) != count)
            throw new EOFException(path);
    }

    public void close() throws IOException {
        file.close();
    }
}
