package com.baidu.shucheng91.common.imagecache;

import android.graphics.drawable.Drawable;

/**
 * The result of one drawable load, handed from the loading thread to the loader's handler.
 */
final class DrawableMessage {
    final int mode;
    final Drawable drawable;
    final String group;
    final String key;
    final DrawableCallback callback;

    /**
     * All fields are final and set here, so the loading thread can hand the object to the handler
     * without locking.
     */
    DrawableMessage(int mode, Drawable drawable, String group, String key, DrawableCallback callback) {
        this.mode = mode;
        this.drawable = drawable;
        this.group = group;
        this.key = key;
        this.callback = callback;
    }
}
