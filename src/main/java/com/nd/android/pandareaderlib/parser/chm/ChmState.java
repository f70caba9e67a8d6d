/*
 * Mutable state for one open archive: the reader, the index chunk geometry, the compression
 * parameters, and a block cache indexed by block number modulo cacheSize. The constructor opens
 * the file and fails with invalidFormat when NdbReader.open returns null.
 */
package com.nd.android.pandareaderlib.parser.chm;

import com.nd.android.pandareaderlib.io.NdbReader;

class ChmState
{

    NdbReader reader;
    long dataOffset;
    long indexLength;
    long baseOffset;
    int firstIndexChunk;
    int lastIndexChunk;
    int chunkSize;
    int blockCount;
    ChmEntry resetTableEntry;
    ChmEntry contentEntry;
    ChmResetTable resetTableInfo;
    boolean compressed;
    int windowSize;
    int resetInterval;
    int blocksPerReset;
    int lastBlockIndex;
    Object blockCache[];
    long blockIndexCache[];
    int cacheSize;

    public ChmState(String path)
    {
        reader = NdbReader.open(path);
        if (reader == null)
            ChmReader.throwInvalidFormat();
    }
}
