package com.nd.android.pandareaderlib.parser.chm;

/**
 * Header of a directory listing chunk ("PMGL"): the free space left at the end of the chunk and
 * the neighbouring listing chunks (-1 at either end).
 */
class ChmChunkHeader {

    int signature;
    int freeSpace;
    int previousChunk;
    int nextChunk;

    public void read(byte[] buf, ChmCursor cursor) {
        signature = ChmReader.readIntLE(buf, cursor.offset);
        freeSpace = ChmReader.readIntLE(buf, cursor.offset + 4);
        // Bytes 8 to 11 are not read; the header takes 20 bytes, after which the entries follow.
        previousChunk = ChmReader.readIntLE(buf, cursor.offset + 12);
        nextChunk = ChmReader.readIntLE(buf, cursor.offset + 16);
        cursor.offset += 20;
    }

    public void validate() {
        ChmReader.checkTag(signature, "PMGL");
        ChmReader.checkValid(freeSpace >= 0);
    }
}
