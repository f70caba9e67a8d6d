package com.baidu.shucheng91.common.text;

/**
 * Text conversions for the reading records: escaping a value for a quoted SQL literal, and
 * turning a stored note text into the text shown and shared.
 */
public class BookIdConverter {

    /** Doubles each single quote so the value can stand inside '...' in SQL; null gives "". */
    public static String escape(String value) {
        // For example O'Neil becomes O''Neil, which SQL reads back as O'Neil.
        return value == null ? "" : value.replace("'", "''");
    }

    public static String escapeSql(String value) {
        return escape(value);
    }

    /**
     * The stored note text as shown: null gives "", line ends become "\n" and full-width spaces
     * become plain spaces, so that trimming removes the indent of a paragraph.
     */
    public static String convert(String text) {
        if (text == null) {
            return "";
        }
        // CRLF is replaced first so it gives one \n, not two; then a lone CR becomes \n.
        return text.replace("\r\n", "\n").replace('\r', '\n').replace('\u3000', ' ');
    }
}
