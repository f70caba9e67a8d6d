/*
 * An empty package-private class with only a no-argument constructor.
 */
package com.baidu.shucheng91.bookread.text.textpanel.loader;

class CacheMarker {
    CacheMarker() {
    }
}
