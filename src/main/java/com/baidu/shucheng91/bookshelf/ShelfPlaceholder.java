/*
 * Empty package-private class with no members.
 */
package com.baidu.shucheng91.bookshelf;

class ShelfPlaceholder {
}
