package com.baidu.shucheng91.setting.color;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts TrueType font files (".ttf" in any case), and folders so that a walk can go into them.
 */
class TypefaceFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        // Folders pass so a recursive listing can descend. The name check ignores case, so "A.TTF"
        // passes too.
        return file.isDirectory() || file.getName().toLowerCase(Locale.getDefault()).endsWith(".ttf");
    }
}
