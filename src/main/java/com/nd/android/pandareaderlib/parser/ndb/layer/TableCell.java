package com.nd.android.pandareaderlib.parser.ndb.layer;

/**
 * A cell of a table row: the column it starts in and how many columns it spans.
 */
public class TableCell {

    /**
     * The cell covers columns column through column + span - 1.
     */
    public short column;
    public short span;
}
