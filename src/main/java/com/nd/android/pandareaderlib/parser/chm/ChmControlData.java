package com.nd.android.pandareaderlib.parser.chm;

/**
 * The LZXC control data of the compressed section: reset interval, window size and windows per
 * reset. Version 2 counts the first two in units of 0x8000 bytes.
 */
class ChmControlData {

    final ChmReader owner;
    int size;
    int signature;
    int version;
    int resetInterval;
    int windowSize;
    int windowsPerReset;

    ChmControlData(ChmReader owner) {
        this.owner = owner;
    }

    public void read(byte[] buf, ChmCursor cursor) {
        int pos = cursor.offset;
        size = ChmReader.readIntLE(buf, pos);
        signature = ChmReader.readIntLE(buf, pos + 4);
        version = ChmReader.readIntLE(buf, pos + 8);
        resetInterval = ChmReader.readIntLE(buf, pos + 12);
        windowSize = ChmReader.readIntLE(buf, pos + 16);
        windowsPerReset = ChmReader.readIntLE(buf, pos + 20);
        // Six ints are read, and the cursor ends 28 bytes on, past four more bytes.
        cursor.offset = pos + 28;
        if (version == 2) {
            // For version 2, a stored window size of 2 becomes 0x10000 bytes.
            resetInterval *= 0x8000;
            windowSize *= 0x8000;
        }
    }

    public void validate() {
        ChmReader.checkTag(signature, "LZXC");
        ChmReader.checkValid(version == 1 || version == 2);
        ChmReader.checkValid(windowSize > 1 && resetInterval > 0);
        // The reset interval must be a whole number of half windows.
        ChmReader.checkValid(resetInterval % (windowSize / 2) == 0);
    }
}
