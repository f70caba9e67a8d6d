package com.nd.android.pandareaderlib.parser.ndb.layer;

/**
 * Layout of a table: rows, columns and the padding of its cells.
 */
public class TableHeader {

    /**
     * Signed shorts, so no count above 32767 can be held.
     */
    public short rowCount;
    public short columnCount;
    public short cellPadding;
}
