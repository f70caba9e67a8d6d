/*
 * Accepts a file unless its absolute path ends with one of the suffixes in the bookShelfFilter
 * string array resource, so those entries drop out of a listing.
 */
package com.baidu.shucheng91.setting;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;

import java.io.File;
import java.io.FileFilter;

final class BookShelfFileFilter implements FileFilter {
    BookShelfFileFilter() {
    }

    @Override
    public boolean accept(File pathname) {
        boolean accepted = true;
        // The array is read again on every call, and an empty array accepts every file.
        String[] filters = ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfFilter);
        int i = 0;
        while (i < filters.length) {
            if (!pathname.getAbsolutePath().endsWith(filters[i])) {
                i++;
            } else {
                accepted = false;
                break;
            }
        }
        return accepted;
    }
}
