package com.nd.android.pandareaderlib.parser.ndb.layer;

import com.nd.android.pandareaderlib.io.NdbReader;
import com.nd.android.pandareaderlib.io.TextDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of an NDB book: the page record at its offset, a short child count and that many layer
 * records, among them the page layer (size, marks, picture) and the layers drawn on the page. The
 * page layer, once read, is kept when the page is read again.
 */
public class RootLayer extends Layer implements NdbNode {

    private PageLayer pageLayer;
    private BitmapLayer bitmapLayer;
    private boolean loaded;

    public RootLayer(int offset) {
        this.offset = offset;
    }

    /**
     * Synchronized on this root: two parses of the same page cannot interleave.
     */
    @Override
    public synchronized void parse(NdbReader reader, int base, boolean lazy) throws IOException {
        this.reader = reader;
        // The record offset counts from base; NdbManager passes 0, so there it is a file position.
        reader.seek(base + this.offset);
        readBody(reader, 0, lazy);
    }

    @Override
    public boolean readBody(NdbReader reader, int key, boolean lazy) throws IOException {
        int count = reader.readShort();
        List<Layer> list = new ArrayList<Layer>(Math.max(count, 0));
        // Cleared on each read so the first picture of this read is the one kept.
        bitmapLayer = null;
        for (int i = 0; i < count; i++) {
            // pageLayer here still holds the page layer of an earlier read, if any.
            Layer layer = Layer.readInto(reader, lazy, pageLayer, false);
            // The index among the page's children that MarkItem.childIndex refers to.
            layer.setChildIndex(i);
            if (layer instanceof PageLayer)
                pageLayer = (PageLayer) layer;
            else if (layer instanceof BitmapLayer && bitmapLayer == null)
                bitmapLayer = (BitmapLayer) layer;
            list.add(layer);
        }
        this.children = list;
        this.width = pageLayer != null ? pageLayer.getWidth() : 0;
        this.height = pageLayer != null ? pageLayer.getHeight() : 0;
        loaded = true;
        return true;
    }

    @Override
    public void skipBody(NdbReader reader) throws IOException {
        int count = reader.readShort();
        for (int i = 0; i < count; i++)
            Layer.skip(reader);
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public PageLayer getPageLayer() {
        return pageLayer;
    }

    /**
     * The first picture on the page, for pages that have no page layer.
     */
    public BitmapLayer getBitmapLayer() {
        return bitmapLayer;
    }

    /**
     * The page's background as an Android colour, white when the page gives none.
     */
    public int getBackgroundColor() {
        return pageLayer != null ? TextDecoder.toColorInt(pageLayer.getBackgroundColor()) : 0xFFFFFFFF;
    }

    @Override
    public void release() {
        super.release();
        // pageLayer is kept, so a later parse still has it.
        loaded = false;
        bitmapLayer = null;
    }
}
