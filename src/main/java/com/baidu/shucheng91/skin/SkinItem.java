/*
 * One slot of a SkinSet: the array index to fill and the source path to load.
 */
package com.baidu.shucheng91.skin;

public class SkinItem {
    private int index;
    private String path;

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }
}
