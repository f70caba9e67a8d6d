package com.nd.android.pandareaderlib.parser.chm;

import com.nd.android.pandareaderlib.io.NdbReader;

import java.io.IOException;

/**
 * The directory header ("ITSP") that starts the directory of a CHM file.
 */
class ChmHeaderInfo {

    int signature;
    int version;
    int headerLength;
    int chunkSize;
    int density;
    int depth;
    /** Root chunk of the PMGI index, -1 when the directory has no index. */
    int firstIndexChunk;
    /** First PMGL listing chunk; the listing chunks are chained from it. */
    int lastIndexChunk;
    int blockCount;

    public void read(NdbReader reader) throws IOException {
        signature = reader.readInt();
        version = reader.readInt();
        headerLength = reader.readInt();
        // Two ints are skipped: one after the header length and one after the listing chunk.
        reader.readInt();
        chunkSize = reader.readInt();
        density = reader.readInt();
        depth = reader.readInt();
        firstIndexChunk = reader.readInt();
        lastIndexChunk = reader.readInt();
        reader.readInt();
        blockCount = reader.readInt();
        // The eleven ints read take 44 bytes; skipping the rest of headerLength leaves the reader
        // at the end of the header, however long it is.
        reader.skip(headerLength - 44);
    }

    public void validate() {
        ChmReader.checkTag(signature, "ITSP");
        ChmReader.checkValid(version == 1);
        // At least 84 bytes, so the skip in read is never negative.
        ChmReader.checkValid(headerLength >= 84);
        ChmReader.checkValid(chunkSize > 20);
    }
}
