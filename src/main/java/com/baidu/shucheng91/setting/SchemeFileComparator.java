/*
 * Orders scheme folders by where their name sits in SCHEME_NAMES. A name missing from that list
 * gets -1 and so sorts before every listed one.
 */
package com.baidu.shucheng91.setting;

import java.io.File;
import java.util.Comparator;

final class SchemeFileComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        return compareByIndex((File) first, (File) second);
    }

    public int compareByIndex(File lhs, File rhs) {
        return SchemeSettings.SCHEME_NAMES.indexOf(lhs.getName()) -
               SchemeSettings.SCHEME_NAMES.indexOf(rhs.getName());
    }
}
