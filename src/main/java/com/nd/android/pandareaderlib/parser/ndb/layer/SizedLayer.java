package com.nd.android.pandareaderlib.parser.ndb.layer;

/**
 * A layer placed on its page: its top-left corner; the size is the layer's width and height.
 */
public abstract class SizedLayer extends Layer {

    /**
     * Signed shorts in page coordinates, as the layers' records store them.
     */
    protected short x;
    protected short y;
}
