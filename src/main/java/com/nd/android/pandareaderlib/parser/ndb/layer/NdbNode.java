package com.nd.android.pandareaderlib.parser.ndb.layer;

import com.nd.android.pandareaderlib.io.NdbReader;

import java.io.IOException;

/**
 * A part of an NDB book that is read on its own, on the parse thread (NdbTaskRunner).
 */
public interface NdbNode {

    /**
     * Reads the node from reader; its offsets count from base. With lazy, images are left to be
     * loaded when first shown.
     */
    void parse(NdbReader reader, int base, boolean lazy) throws IOException;
}
