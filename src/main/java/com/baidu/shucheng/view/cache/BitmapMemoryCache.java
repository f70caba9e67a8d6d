/*
 * Process-wide bitmap cache keyed by SysInfo.md5 of the URL. It is created on first use with one
 * eighth of the heap limit, counted in KB to match LruBitmapCache's entry sizes.
 */
package com.baidu.shucheng.view.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import app.device.SysInfo;

/**
 * 图片内存缓存，以链接的摘要为键。
 */
public class BitmapMemoryCache {
    private static LruCache<String, Bitmap> cache;
    private static boolean initialized = false;

    private static void initCache() {
        if (!initialized) {
            // Example: a 64 MB heap limit gives 67108864 / 1024 / 8 = 8192 KB.
            final int maxCapacity = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8; // 取最大可用内存的1/8用作缓存
            cache = new LruBitmapCache(maxCapacity);
            initialized = true;
        }
    }

    public static void putBitmap(String url, Bitmap bitmap) {
        initCache();
        String cacheKey = toCacheKey(url);

        // An existing entry for the same key is kept, not replaced.
        if (cache != null && cache.get(cacheKey) == null) {
            cache.put(cacheKey, bitmap);
        }
    }

    public static Bitmap getBitmap(String url) {
        initCache();
        String cacheKey = toCacheKey(url);
        // A null key returns null without querying the cache.
        return cacheKey != null ? cache.get(cacheKey) : null;
    }

    private static String toCacheKey(String urlStr) {
        return SysInfo.md5(urlStr);
    }

}
