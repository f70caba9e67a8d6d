/*
 * Empty public interface with no methods or constants.
 */
package com.baidu.shucheng91.bookshelf;

public interface BookShelfSpec {
}
