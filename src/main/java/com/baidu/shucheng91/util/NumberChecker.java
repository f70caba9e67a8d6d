package com.baidu.shucheng91.util;

/**
 * Checks and lenient parsing of numbers that come as text (server answers, links, settings).
 */
public class NumberChecker {

    /** True when the text is a whole number that fits an int, such as "12" or "-3". */
    public static boolean isNumber(String text) {
        // Null and "" are false without throwing.
        if (text == null || text.length() == 0) {
            return false;
        }
        try {
            // No trimming here, unlike parseInt: " 12" is false, and "2147483648" overflows and is
            // false too.
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Same rule as isNumber, so a decimal such as "1.5" is false.
     */
    public static boolean isNumeric(String text) {
        return isNumber(text);
    }

    /** The int the trimmed text stands for, or 0 when it stands for none. */
    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    /** The int the trimmed text stands for, or the default when it stands for none. */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Trimmed, so " 12 " gives 12. An overflowing value gives the default.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The number the trimmed text stands for, or 0 when it stands for none. */
    public static double parseDouble(String text) {
        if (text == null) {
            return 0d;
        }
        try {
            // Double.parseDouble also accepts forms like "1e3", "NaN" and "Infinity".
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
