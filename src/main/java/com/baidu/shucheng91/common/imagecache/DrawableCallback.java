/*
 * Callback that receives a loaded drawable with its mode and key.
 */
package com.baidu.shucheng91.common.imagecache;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableLoaded(int i, Drawable drawable, String str);
}
