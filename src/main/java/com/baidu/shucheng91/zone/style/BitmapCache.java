/*
 * Holds bitmap drawables by key through references and frees them in bulk. recycleAll recycles
 * each live bitmap that is not yet recycled, clears every reference and then empties the map.
 */
package com.baidu.shucheng91.zone.style;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.Reference;
import java.util.Map;
import java.util.Set;

public class BitmapCache {
    private Map<String, Reference<BitmapDrawable>> drawables;

    public void recycleAll() {
        if (drawables == null) {
            return;
        }
        if (!drawables.isEmpty()) {
            Set<Map.Entry<String, Reference<BitmapDrawable>>> sets = drawables.entrySet();
            Bitmap bitmap;
            for (Map.Entry<String, Reference<BitmapDrawable>> entry : sets) {
                if (entry == null) {
                    continue;
                }
                Reference<BitmapDrawable> ref = entry.getValue();
                if (ref == null) {
                    continue;
                }
                // The referent may already be gone; the reference is still cleared below.
                BitmapDrawable drawable = ref.get();
                if (drawable != null) {
                    bitmap = drawable.getBitmap();
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
                ref.clear();
            }
        }
        // Emptying the map drops the keys as well, so later lookups find nothing.
        drawables.clear();
    }
}
