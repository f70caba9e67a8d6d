package com.nd.android.pandareaderlib.parser.ndb.layer;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.nd.android.pandareaderlib.io.NdbReader;
import com.nd.android.pandareaderlib.parser.ndb.BitmapUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The page of a page record (record type 5): its size and background colour (a Windows colour
 * value), its tappable blocks (marks) and the picture of the whole page, an int byte count and the
 * image bytes encrypted with the record key. Body: short width, short height, int background,
 * short mark count and per mark byte type, short child index, short x, y, width, height; then the
 * image.
 */
public class PageLayer extends Layer {

    protected int backgroundColor;
    private List<MarkItem> marks;
    private int imageSize;
    private SoftReference<Drawable> drawable;

    @Override
    public boolean readBody(NdbReader reader, int key, boolean lazy) throws IOException {
        this.width = reader.readShort();
        this.height = reader.readShort();
        this.backgroundColor = reader.readInt();
        // skipBody skips the 8 bytes of width, height and background before this count.
        int count = reader.readShort();
        // Math.max keeps a negative count from failing the ArrayList constructor; such a count
        // reads no marks.
        List<MarkItem> list = new ArrayList<MarkItem>(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            MarkItem mark = new MarkItem();
            // Each mark is 11 bytes, one byte and five shorts, as skipBody's count * 11 assumes.
            mark.type = reader.readByte();
            mark.childIndex = reader.readShort();
            mark.x = reader.readShort();
            mark.y = reader.readShort();
            mark.width = reader.readShort();
            mark.height = reader.readShort();
            list.add(mark);
        }
        this.marks = list;
        this.imageSize = reader.readInt();
        // The image bytes start here, after the size; loadSelf seeks back to this position.
        this.dataOffset = (int) reader.position();
        if (lazy) {
            reader.skip(this.imageSize);
            return true;
        }
        return loadSelf(reader);
    }

    @Override
    public void skipBody(NdbReader reader) throws IOException {
        reader.skip(8);
        int count = reader.readShort();
        reader.skip(count * 11);
        reader.skip(reader.readInt());
    }

    @Override
    protected boolean loadSelf(NdbReader reader) {
        // Nothing to load for a page with no image, or while the soft reference still holds the
        // picture.
        if (this.imageSize <= 0 || (this.drawable != null && this.drawable.get() != null))
            return true;
        try {
            reader.seek(this.dataOffset);
            // A soft reference lets the picture be collected when memory runs low; getDrawable
            // then loads it again.
            this.drawable = new SoftReference<Drawable>(loadDrawable(reader, this.imageSize, this.dataLength, -1, -1));
            return true;
        } catch (Throwable e) {
            // Throwable also covers errors such as OutOfMemoryError while decoding, which then
            // give false.
            Logger.error(e);
        }
        return false;
    }

    /**
     * The picture of the page, loaded when first asked for; null when the page has none.
     */
    public Drawable getDrawable() {
        if (this.drawable == null || this.drawable.get() == null) {
            try {
                // Without a reader of its own the layer reads from the book opened last.
                loadData(this.reader == null ? NdbManager.getInstance().getReader() : this.reader);
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        return this.drawable == null ? null : this.drawable.get();
    }

    public List<MarkItem> getMarks() {
        // An empty list handed out here is not stored.
        return this.marks == null ? new ArrayList<MarkItem>() : this.marks;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * The rectangles of the marks in a view of viewWidth x viewHeight that shows the page centred
     * with its proportions kept, or stretched over the whole view with useContentBox.
     */
    public List<Rect> getBlockRects(int viewWidth, int viewHeight, boolean useContentBox) {
        List<Rect> rects = new ArrayList<Rect>();
        if (this.width <= 0 || this.height <= 0)
            return rects;
        Rect area = BitmapUtils.fitRect(new Rect(0, 0, this.width, this.height), viewWidth, viewHeight, useContentBox);
        // E.g. a 600 x 800 page in an area of 300 x 400 at (0, 0): scale 0.5, and a mark at (100,
        // 200) of 50 x 40 maps to Rect(50, 100, 75, 120).
        float sx = area.width() / (float) this.width;
        float sy = area.height() / (float) this.height;
        for (MarkItem mark : getMarks()) {
            rects.add(new Rect(area.left + Math.round(mark.x * sx), area.top + Math.round(mark.y * sy),
                    area.left + Math.round((mark.x + mark.width) * sx), area.top + Math.round((mark.y + mark.height) * sy)));
        }
        return rects;
    }

    @Override
    public void clearCache() {
        super.clearCache();
        this.drawable = null;
    }
}
