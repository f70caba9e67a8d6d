/*
 * Base for archives opened by path: subclasses list and extract entries, and the type tag defaults
 * to 2.
 */
package com.baidu.shucheng91.browser.compressfile;

import java.util.ArrayList;

public abstract class CompressFile
{

    protected int type;
    protected String path;

    public CompressFile(String path)
    {
        this.type = 2;
        this.path = null;
        this.path = path;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return this.type;
    }

    public abstract String extractEntry(String entryName, boolean overwrite);

    public abstract ArrayList<String> getFileList();

    /**
     * Returns null unless overridden, and CompressFileActivity then builds no chapter list.
     */
    public ArrayList<String> getEntryNames()
    {
        return null;
    }

}
