/*
 * Accepts a path whose lower-cased name ends with any suffix from the list_file array loaded at
 * construction; directories are judged by name alone.
 */
package com.baidu.shucheng91.bookshelf;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

final class ExtensionFilter implements FileFilter {
    private String[] extensionArray;

    ExtensionFilter() {
        this.extensionArray = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
    }

    @Override
    public boolean accept(File pathname) {
        boolean validate = false;
        for (String str : extensionArray) {
            // Suffixes are compared as given, so a suffix with capital letters never matches.
            if (pathname.getName().toLowerCase(Locale.getDefault()).endsWith(str)) {
                validate = true;
                break;
            }
        }
        return validate;
    }

}
