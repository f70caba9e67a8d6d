package com.nd.android.pandareaderlib.parser.chm;

/**
 * The LZX reset table of the compressed section: how many blocks there are, where their offsets
 * into the compressed stream start, the total sizes and the uncompressed size of one block.
 */
class ChmResetTable {

    int version;
    int blockCount;
    int tableOffset;
    long uncompressedLength;
    long compressedLength;
    long blockLength;

    public void read(byte[] buf, ChmCursor cursor) {
        int pos = cursor.offset;
        version = ChmReader.readIntLE(buf, pos);
        blockCount = ChmReader.readIntLE(buf, pos + 4);
        // Bytes 8 to 11 are not read.
        tableOffset = ChmReader.readIntLE(buf, pos + 12);
        uncompressedLength = ChmReader.readLongLE(buf, pos + 16);
        compressedLength = ChmReader.readLongLE(buf, pos + 24);
        blockLength = ChmReader.readLongLE(buf, pos + 32);
        // The header takes 40 bytes; the block offsets are found at tableOffset.
        cursor.offset = pos + 40;
    }

    public void validate() {
        ChmReader.checkValid(version == 2);
        // A block decodes to at most 0x200000 bytes, the largest window LzxDecoder.create accepts.
        ChmReader.checkValid(blockLength > 0 && blockLength <= 0x200000);
        ChmReader.checkValid(blockCount >= 0);
    }
}
