/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.baidu.shucheng91.bookread.ndb.view;

class ViewPlaceholder {
}
