package com.nd.android.pandareaderlib.util;

/**
 * Lenient number parsing of the reader library: text that stands for no number gives the default.
 */
public class NumberUtil {

    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Spaces are trimmed, so " 12 " gives 12. A value out of int range throws
            // NumberFormatException and gives the default.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Same as parseInt; a value out of long range gives the default.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
