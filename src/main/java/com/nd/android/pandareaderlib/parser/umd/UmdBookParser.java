package com.nd.android.pandareaderlib.parser.umd;

/**
 * Reads a UMD file's header blocks once and tells its book type.
 */
public class UmdBookParser {
    private final String path;
    private UmdInfo info;
    private int type;

    public UmdBookParser(String path) {
        this.path = path;
    }

    public UmdInfo parse() {
        // Parsed once; a failed parse is not retried and leaves type 0.
        if (info == null) {
            info = new UmdInfo();
            type = UmdParser.parse(path, info);
        }
        return info;
    }

    /**
     * 1 for a text book, 2 for an image book, 0 when the file cannot be read.
     */
    public int getType() {
        parse();
        return type;
    }

    public int getPageType() {
        return getType();
    }
}
