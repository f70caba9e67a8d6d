package com.nd.android.pandareaderlib.util;

/**
 * String checks of the reader library.
 */
public class StringUtil {

    /** True for null and for a string of no characters. */
    public static boolean isEmpty(CharSequence s) {
        // A string of only spaces is not empty.
        return s == null || s.length() == 0;
    }
}
