package com.baidu.shucheng.view.cache;

import android.graphics.Bitmap;
import android.support.v4.e.f;

final class LruBitmapCache extends f<String, Bitmap> {

    LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    // 条目大小，单位 KB
    @Override
    protected int b(String key, Bitmap bitmap) {
        return entrySize(key, bitmap);
    }

    protected int entrySize(String key, Bitmap bitmap) {
        int bitmapSize = bitmap.getRowBytes() * bitmap.getHeight() / 1024;

        return bitmapSize;
    }

}
