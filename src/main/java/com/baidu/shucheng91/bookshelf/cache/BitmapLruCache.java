package com.baidu.shucheng91.bookshelf.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache whose budget is counted in bytes: a bitmap weighs its pixel bytes, any other value
 * one byte. The least recently used entries are dropped once the budget is passed.
 */
public class BitmapLruCache<K, V> extends LruCache<K, V> {

    public BitmapLruCache(long maxBytes) {
        // LruCache needs a positive limit. 0 or less becomes 1, and values above the int range are
        // capped at Integer.MAX_VALUE.
        super((int) Math.min(Integer.MAX_VALUE, Math.max(1L, maxBytes)));
    }

    @Override
    protected int sizeOf(K key, V value) {
        if (value instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) value;
            // At least 1, so an empty bitmap still counts against the budget.
            return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight());
        }
        return 1;
    }
}
