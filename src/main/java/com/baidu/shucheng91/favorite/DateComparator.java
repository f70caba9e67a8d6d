/*
 * Sorts BookRecord items newest first by parsing a date stored in each record's book name with the
 * given SimpleDateFormat, after turning slashes into dashes. Records with equal times are ordered
 * by descending book type. A parse failure is logged and the pair is treated as equal.
 */
package com.baidu.shucheng91.favorite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

import com.baidu.shucheng91.favorite.model.BookRecord;
import com.nd.android.pandareaderlib.util.Logger;

class DateComparator implements Comparator {
    final BookNoteFragment owner;
    final SimpleDateFormat format;

    DateComparator(BookNoteFragment owner, SimpleDateFormat format) {
        this.owner = owner;
        this.format = format;
    }

    @Override
    public int compare(Object object, Object object1) {
        // Both arguments must be BookRecord instances, or the casts throw ClassCastException.
        return compareItems((BookRecord)object,
                (BookRecord) object1);
    }

    // newest first; equal times fall back to the type value
    public int compareItems(BookRecord object, BookRecord object1) {
        int result = 0;
        try {
            // Slashes become dashes, so names written with either separator parse with the same
            // pattern.
            String dateString = object.getBookName().replace(
                    '/', '-');
            String dateString1 = object1.getBookName()
                    .replace('/', '-');
            long time = format.parse(dateString).getTime();
            long time1 = format.parse(dateString1)
                    .getTime();
            if (time == time1) {
                // Ties put the higher type first. For example, types 1 and 3 give 3 - 1 = 2, which
                // is positive, so the type-1 record sorts after the type-3 one.
                result = object1.getBookType() - object.getBookType();
            } else {
                // A later second time gives a positive result, which places the first record after
                // it, so the newest comes first.
                result = time1 > time ? 1 : -1;
            }
        } catch (ParseException e1) {
            Logger.e(e1);
            // Names that cannot be parsed compare as equal.
            result = 0;
        }
        return result;
    }
}
