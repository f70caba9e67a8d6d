package com.nd.android.pandareaderlib.parser.ndb.layer;

/**
 * A block of a page that can be tapped: its type (1 opens the layer childIndex of the page), the
 * child it belongs to and its rectangle in page coordinates.
 */
public class MarkItem {

    public int type;
    public int childIndex;
    /**
     * In page coordinates; getBlockRects scales them to the view.
     */
    public short x;
    public short y;
    public short width;
    public short height;
}
