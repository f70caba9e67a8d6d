package com.baidu.shucheng91.common;

/**
 * String helpers for the parameters of ndaction links.
 */
public class StringUtil {

    /**
     * Trims the value and drops one pair of matching quotes (single or double) around it, so
     * "'abc'" and "\"abc\"" both give abc. Null gives null.
     */
    public static String stripQuotes(String s) {
        if (s == null) {
            return null;
        }
        String value = s.trim();
        // Needs two characters so a lone quote is kept; the inside is not trimmed again, so ' a '
        // keeps the spaces around a.
        if (value.length() >= 2) {
            char first = value.charAt(0);
            char last = value.charAt(value.length() - 1);
            if ((first == '\'' || first == '"') && first == last) {
                value = value.substring(1, value.length() - 1);
            }
        }
        return value;
    }
}
