package com.baidu.shucheng91.common.text;

/**
 * Formats the label a reader wrote on a note for display and sharing.
 */
public class TextHelper {

    /** Null gives "", otherwise the text as BookIdConverter.convert shows it. */
    public static String format(String text) {
        // The display rules all live in BookIdConverter.convert; this only delegates.
        return BookIdConverter.convert(text);
    }
}
