package com.nd.android.pandareaderlib.parser.chm;

/**
 * Base of the filters that choose which files of a CHM book are listed as its pages.
 */
public abstract class EntryFilter implements EntryNameFilter {

    /**
     * Redeclared abstract so that each filter must supply it; true keeps the file as a page.
     */
    @Override
    public abstract boolean accept(String fileName);
}
