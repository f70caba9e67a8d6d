package com.nd.android.pandareaderlib.parser.ndb.layer;

import com.nd.android.pandareaderlib.io.NdbReader;

import java.io.IOException;

/**
 * A block of text (record type 1): x, y, height, width, text and background colour (Windows
 * colour values), font size, style flags (1 bold, 2 italic) and the text, a short byte count and
 * the bytes encrypted with the record key.
 */
public class TextLayer extends SizedLayer {

    public int textColor;
    public int backgroundColor;
    public int fontSize;
    protected short style;
    protected String text;

    @Override
    public boolean readBody(NdbReader reader, int key, boolean lazy) throws IOException {
        // Four shorts, two ints and two shorts: 20 bytes, what skipBody skips before the text.
        this.x = reader.readShort();
        this.y = reader.readShort();
        this.height = reader.readShort();
        this.width = reader.readShort();
        this.textColor = reader.readInt();
        this.backgroundColor = reader.readInt();
        this.fontSize = reader.readShort();
        this.style = reader.readShort();
        // The byte count is unsigned, 0 to 65535.
        this.text = readString(reader, reader.readShort() & 0xFFFF, key);
        return true;
    }

    @Override
    public void skipBody(NdbReader reader) throws IOException {
        reader.skip(20);
        reader.skip(reader.readShort() & 0xFFFF);
    }

    public String getText() {
        return text;
    }

    public boolean isBold() {
        return (style & 1) != 0;
    }

    public boolean isItalic() {
        return (style & 2) != 0;
    }

    @Override
    public void release() {
        super.release();
        // getText is null after release; NdbManager's text export skips such layers.
        this.text = null;
    }
}
