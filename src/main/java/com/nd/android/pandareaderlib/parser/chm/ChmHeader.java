/*
 * Reads the fixed-size archive header from an NdbReader and checks it. read must come before
 * validate, which requires the ITSF signature and a header of at least 88 bytes for version 2 or
 * 96 bytes for version 3.
 */
package com.nd.android.pandareaderlib.parser.chm;

import com.nd.android.pandareaderlib.io.NdbReader;

import java.io.IOException;

class ChmHeader
{

    ChmHeader()
    {
    }

    public void read(NdbReader reader)
        throws IOException
    {
        signature = reader.readInt();
        version = reader.readInt();
        headerLength = reader.readInt();
        sectionCount = reader.readInt();
        reserved = reader.readInt();
        reserved2 = reader.readInt();
        // Two 16-byte fields are skipped unread.
        reader.skip(16);
        reader.skip(16);
        timestamp = reader.readLong();
        languageId = reader.readLong();
        dirOffset = reader.readLong();
        dirLength = reader.readLong();
        // Only version 3 stores this value; otherwise it is the end of the directory, e.g.
        // dirOffset 96 and dirLength 4096 give 4192.
        if (version == 3)
            fileSize = reader.readLong();
        else
            fileSize = dirOffset + dirLength;
    }

    public void validate()
    {
        ChmReader.checkTag(signature, "ITSF");
        if (version == 2 && headerLength < 88)
            ChmReader.throwInvalidFormat();
        if (version == 3 && headerLength < 96)
            ChmReader.throwInvalidFormat();
    }

    int signature;
    int version;
    int headerLength;
    int sectionCount;
    int reserved;
    int reserved2;
    long timestamp;
    long languageId;
    long dirOffset;
    long dirLength;
    long fileSize;
}
