/*
 * Item flag stored by ordinal; fromCode decodes only 1 as NEW, others as NONE.
 */
package com.baidu.shucheng91.bookshelf;

public enum ShelfItemFlag {
    NONE,
    NEW,
    SLOP;

    public static ShelfItemFlag fromCode(int code) {
        return code == 1 ? NEW : NONE;
    }
}
