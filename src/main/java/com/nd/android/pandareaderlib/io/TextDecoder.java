package com.nd.android.pandareaderlib.io;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Conversions for the values stored in book files: text of a stored string, the bytes of an int
 * key, and Windows colours (0x00BBGGRR) to Android colours.
 */
public class TextDecoder {

    /**
     * Text of the bytes: by their byte order mark when they have one, else UTF-8 when they are
     * valid UTF-8, else GBK.
     */
    public static String decode(byte[] data) {
        if (data == null)
            return null;
        int n = data.length;
        if (n >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF)
            return new String(data, 3, n - 3, Charset.forName("UTF-8"));
        if (n >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE)
            return new String(data, 2, n - 2, Charset.forName("UTF-16LE"));
        if (n >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF)
            return new String(data, 2, n - 2, Charset.forName("UTF-16BE"));
        try {
            // REPORT makes invalid UTF-8 throw instead of being replaced, which sends the bytes to
            // GBK. Empty data gives "".
            return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
        } catch (CharacterCodingException e) {
            return new String(data, Charset.forName("GBK"));
        }
    }

    /**
     * The four bytes of value, most significant first.
     */
    public static byte[] toBytes(int value) {
        // 0x01020304 gives {1, 2, 3, 4}.
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }

    /**
     * The opaque Android colour of a Windows colour value 0x00BBGGRR.
     */
    public static int toColorInt(int bgr) {
        // 0x00332211 (red 0x11, green 0x22, blue 0x33) gives 0xFF112233. The top input byte is
        // ignored.
        return 0xFF000000 | (bgr & 0xFF) << 16 | (bgr & 0xFF00) | (bgr >>> 16 & 0xFF);
    }
}
