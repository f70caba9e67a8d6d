package com.nd.android.pandareaderlib.d.a;

/**
 * Keeps track of the book file that is being extracted from a downloaded archive: which file, how
 * much of it is written and how long it will be.
 */
public class ReaderDatabase {

    private static String trackedPath;
    private static long trackedLength;
    private static long expectedLength;

    /**
     * Starts tracking the file at path, written from its beginning.
     */
    public static synchronized void startTracking(String path) {
        trackedPath = path;
        trackedLength = 0;
        // -1 means the total length is not known until the first chunk arrives.
        expectedLength = -1;
    }

    /**
     * Records that len bytes of buffer were written after the first written bytes, of a file that
     * will be total bytes long.
     */
    public static synchronized void trackChunk(long total, byte[] buffer, int offset, int len, int written) {
        expectedLength = total;
        // written counts the bytes before this chunk, so written 4096 and len 1024 give 5120.
        trackedLength = (long) written + len;
    }
}
