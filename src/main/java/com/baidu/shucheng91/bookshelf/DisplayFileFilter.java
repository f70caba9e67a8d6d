/*
 * FileFilter that accepts a file only when its FileDisplayRule classifies it as NeedDisplay, so
 * NoDisplayButInclude folders are rejected.
 */
package com.baidu.shucheng91.bookshelf;

import java.io.File;
import java.io.FileFilter;

final class DisplayFileFilter implements FileFilter {
    final FileDisplayRule rule;

    DisplayFileFilter(FileDisplayRule rule) {
        this.rule = rule;
    }

    @Override
    public boolean accept(File file) {
        return DisplayState.NeedDisplay == rule.classify(file);
    }
}
