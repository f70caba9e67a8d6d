package com.nd.android.pandareaderlib.parser.ndb.layer;

import com.nd.android.pandareaderlib.io.NdbReader;

import java.io.IOException;

/**
 * A rectangle of the page with no content of its own (record type 3): x, y, height, width.
 */
public class FrameLayer extends SizedLayer {

    @Override
    public boolean readBody(NdbReader reader, int key, boolean lazy) throws IOException {
        // Four shorts, 8 bytes, the count skipBody skips; height comes before width in the record.
        this.x = reader.readShort();
        this.y = reader.readShort();
        this.height = reader.readShort();
        this.width = reader.readShort();
        return true;
    }

    @Override
    public void skipBody(NdbReader reader) throws IOException {
        reader.skip(8);
    }
}
