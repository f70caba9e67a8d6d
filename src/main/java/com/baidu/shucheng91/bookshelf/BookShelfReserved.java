/*
 * Empty package-private class that declares no members.
 */
package com.baidu.shucheng91.bookshelf;

class BookShelfReserved {
}
