/*
 * Orders FavoriteBook entries newest first by a timestamp string read through getUrl, so that
 * FavoriteOperation.sortItems can hand it to Collections.sort.
 */
package com.baidu.shucheng91.favorite;

import com.baidu.shucheng91.favorite.model.FavoriteBook;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;

class DateComparator2 implements Comparator {
    final FavoriteOperation owner;
    
    DateComparator2(FavoriteOperation owner) {
        this.owner = owner;
    }
    
    /**
     * 比较两个对象
     */
    @Override
    public int compare(Object arg0, Object arg1) {
        // 按时间降序
        return compareDates((FavoriteBook) arg0, (FavoriteBook) arg1);
    }

    /**
     * 比较时间
     *
     * @param book0
     * @param book1
     * @return 负数：book0较新；0：相同；正数：book0较旧；没有时间的排在后面
     */
    public int compareDates(FavoriteBook book0, FavoriteBook book1) {
        int result;
        // The timestamp comes from getUrl; entries whose value is null sort after entries that
        // have one, and two nulls tie.
        String datetime0 = book0.getUrl();
        String datetime1 = book1.getUrl();
        if (datetime0 == null && datetime1 != null) {
            return 1;
        }
        if (datetime0 != null && datetime1 == null) {
            return -1;
        }
        if (datetime0 == null && datetime1 == null) {
            return 0;
        }
        // Slashes become dashes so both yyyy/MM/dd and yyyy-MM-dd style values fit the single
        // pattern below.
        datetime0 = datetime0.replace('/', '-');
        datetime1 = datetime1.replace('/', '-');
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar c0 = Calendar.getInstance();
        Calendar c1 = Calendar.getInstance();
        // If a parse throws, any calendar not yet set keeps the current time from getInstance and
        // the comparison still runs with it.
        try {
            c0.setTime(df.parse(datetime0));
            c1.setTime(df.parse(datetime1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Negating compareTo gives descending order: a later c0 makes compareTo return 1, so the
        // result is -1 and book0 comes first.
        result = c0.compareTo(c1);
        return result * (-1);
    }
}
