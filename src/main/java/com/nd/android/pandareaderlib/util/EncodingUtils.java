package com.nd.android.pandareaderlib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encoding of text for URLs.
 */
public class EncodingUtils {

    /** The text form-encoded in the given charset; null gives "", an unknown charset the text. */
    public static String urlEncode(String text, String charset) {
        if (text == null) {
            return "";
        }
        try {
            // Form encoding turns a space into '+', not "%20".
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            Logger.e(e);
            return text;
        }
    }
}
