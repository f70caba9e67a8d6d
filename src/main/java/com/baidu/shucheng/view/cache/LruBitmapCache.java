/*
 * LruCache whose entry weight is the bitmap's row bytes times height, divided by 1024.
 */
package com.baidu.shucheng.view.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class LruBitmapCache extends LruCache<String, Bitmap> {

    LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    // 条目大小，单位 KB
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return entrySize(key, bitmap);
    }

    protected int entrySize(String key, Bitmap bitmap) {
        // Integer division: a 120×160 bitmap with 480 row bytes weighs 76800 / 1024 = 75, and
        // anything under 1024 bytes weighs 0.
        int bitmapSize = bitmap.getRowBytes() * bitmap.getHeight() / 1024;

        return bitmapSize;
    }

}
