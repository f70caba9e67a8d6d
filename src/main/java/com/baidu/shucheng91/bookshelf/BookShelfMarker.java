/*
 * Empty interface that declares no methods, so it only adds a type.
 */
package com.baidu.shucheng91.bookshelf;

public interface BookShelfMarker {
}
