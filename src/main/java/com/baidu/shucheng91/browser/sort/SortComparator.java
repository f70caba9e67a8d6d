/*
 * Comparator that also exposes reset for cached state and a switch for .ndl handling.
 */
package com.baidu.shucheng91.browser.sort;

import java.util.Comparator;

public interface SortComparator<T> extends Comparator<T> {
    public void reset();

    public void setNdlEnabled(Boolean enabled);
}
