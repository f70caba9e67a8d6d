package com.nd.android.pandareaderlib.parser.chm;

/**
 * Header of a directory index chunk ("PMGI"): the free space left at the end of the chunk.
 */
class ChmIndexChunkHeader {

    int signature;
    int freeSpace;

    public void read(byte[] buf, ChmCursor cursor) {
        signature = ChmReader.readIntLE(buf, cursor.offset);
        freeSpace = ChmReader.readIntLE(buf, cursor.offset + 4);
        // The entries of an index chunk follow this 8-byte header.
        cursor.offset += 8;
    }
}
