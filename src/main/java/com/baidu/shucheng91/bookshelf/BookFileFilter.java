/*
 * Decides which entries a file browser shows as books. A null or missing file is rejected and a
 * directory always passes. A regular file passes when its name ends with one of the suffixes in
 * the list_file string array.
 */
package com.baidu.shucheng91.bookshelf;

import android.content.Context;

import com.baidu.shucheng.search.R;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class BookFileFilter implements FileFilter {
    private String[] extensions;

    public BookFileFilter(Context context) {
        this.extensions = context.getResources().getStringArray(R.array.list_file);
    }

    @Override
    public boolean accept(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            return true;
        }
        // Only the file name is lowercased, so list_file suffixes must already be lowercase to
        // match; for example "A.TXT" becomes "a.txt".
        String name = file.getName().toLowerCase(Locale.getDefault());
        for (String s : this.extensions) {
            if (name.endsWith(s)) {
                return true;
            }
        }
        return false;
    }
}
