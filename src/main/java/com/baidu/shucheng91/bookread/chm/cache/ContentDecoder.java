/*
 * Declares the single conversion from raw bytes to a decoded string, used to derive the key for
 * CHM index titles.
 */
package com.baidu.shucheng91.bookread.chm.cache;

public interface ContentDecoder {
    String decode(byte[] data);
}
