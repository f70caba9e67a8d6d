/*
 * Decodes bytes by parsing them with ChapterPosition.fromBytes and rendering the result with
 * ChapterPosition.toText; CHMAdapterCache passes it to the windowed adapter, which uses it to
 * derive a decode key.
 */
package com.baidu.shucheng91.bookread.chm.cache;

import com.nd.android.pandareaderlib.io.ChapterPosition;

final class DataDecoder implements ContentDecoder {
    @Override
    public String decode(byte[] data) {
        String content = ChapterPosition.toText(ChapterPosition.fromBytes(data));
        return content;
    }
}
