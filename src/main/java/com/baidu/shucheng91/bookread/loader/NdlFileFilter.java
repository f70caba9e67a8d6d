/*
 * Selects the .ndl file whose embedded book id matches a given name, for use with File.listFiles.
 * accept parses the book info of every candidate, so one listing parses each .ndl file in the
 * directory.
 */
package com.baidu.shucheng91.bookread.loader;

import com.baidu.shucheng91.bookread.db.BookInfo;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class NdlFileFilter implements FileFilter {

    private String targetName;

    public NdlFileFilter(String name) {
        targetName = name;
    }

    @Override
    public boolean accept(File file) {
        try {
            // Directories, missing files and other extensions are rejected before any parsing; the
            // suffix check ignores case, so "BOOK.NDL" passes.
            if (file != null
                    && file.exists()
                    && file.isFile()
                    && file.getName()
                    .toLowerCase(Locale.getDefault()).endsWith(".ndl")) {
                BookInfo info = OfflineBookPacker.parseBookInfo(file.getAbsolutePath());
                // The id and targetName are compared ignoring case, so a target name containing
                // upper case also matches.
                if (info != null && info.getBookId().equalsIgnoreCase(targetName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure while parsing, including a null book id, is logged, and the file is
            // rejected.
            Logger.e(e);
        }
        return false;
    }

}
