package com.baidu.shucheng91.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the times shown in the bookmark, note and shelf lists.
 */
public class TimeUtil {
    private static final String STORED = "yyyy-MM-dd HH:mm:ss";
    private static final String SHOWN = "yyyy-MM-dd HH:mm";

    /**
     * A time as the database stores it ("2015-03-01 08:30:12") shown to the minute; text in
     * another form is shown as it is, and null as "".
     */
    public static String formatTime(String stored) {
        if (stored == null) {
            return "";
        }
        try {
            // A new formatter on each call, because SimpleDateFormat holds state between calls.
            // Locale.US keeps the digits ASCII.
            Date date = new SimpleDateFormat(STORED, Locale.US).parse(stored.trim());
            return new SimpleDateFormat(SHOWN, Locale.US).format(date);
        } catch (ParseException e) {
            // Text in another form comes back untouched.
            return stored;
        }
    }

    /** A time in milliseconds shown to the minute. */
    public static String formatDateTime(long millis) {
        // Uses the device's default time zone.
        return new SimpleDateFormat(SHOWN, Locale.US).format(new Date(millis));
    }
}
