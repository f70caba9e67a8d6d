/*
 * An empty package-private class that declares no fields or methods.
 */
package com.baidu.shucheng91.bookread.ndb.util;

class GestureBase {
}
