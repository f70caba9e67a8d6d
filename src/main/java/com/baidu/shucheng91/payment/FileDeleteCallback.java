package com.baidu.shucheng91.payment;

import java.io.File;
import java.io.FileFilter;

/**
 * Chooses what removeCachedFile deletes from a bought book's cache folder: every file and
 * folder in it, so the paid copy is downloaded afresh.
 */
class FileDeleteCallback implements FileFilter {

    @Override
    public boolean accept(File file) {
        // Only a null entry is refused; every file and folder is chosen.
        return file != null;
    }
}
