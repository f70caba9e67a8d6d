package com.nd.android.pandareaderlib.util;

import java.util.Locale;

/**
 * String matching of the reader library.
 */
public class StringUtils {

    /**
     * True when the text ends with one of the patterns (a file ending such as ".jpg", or a whole
     * name), ignoring case; false for null text.
     */
    public static boolean matchesAny(String text, String[] patterns) {
        if (text == null || patterns == null) {
            return false;
        }
        // Lower-cased in Locale.US, so the device language can't change letters (the Turkish
        // dotless i).
        String lower = text.toLowerCase(Locale.US);
        for (String pattern : patterns) {
            // Null and empty patterns are skipped; an empty one would match every text.
            if (pattern != null && pattern.length() > 0
                    && lower.endsWith(pattern.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }
}
