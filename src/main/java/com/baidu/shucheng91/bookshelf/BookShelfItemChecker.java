/*
 * Lets callers ask, by integer index, whether an entry is selectable or selected.
 */
package com.baidu.shucheng91.bookshelf;

public interface BookShelfItemChecker {
    boolean isSelectable(int i);

    boolean isSelected(int i);
}
