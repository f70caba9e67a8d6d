/*
 * Carries what an image load needs to find its target again: the list, the row position, the
 * ImageView, the image URL, whether a drawable is already shown and, optionally, an image type and
 * shape.
 */
package com.baidu.shucheng91.zone.personal;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.baidu.shucheng91.common.imagecache.DrawableCallback;
import com.baidu.shucheng91.common.ScreenSize;

public class ViewHolder {
    public static final int TYPE_AVATAR = 1001;
    public AbsListView absListView;
    public ImageView imageView;
    public int position;
    public String imageUrl;
    public boolean isDrawableShowed;
    public int imageType;
    public ScreenSize imageShape;
    /**
     * No constructor sets this field, so callers assign it directly.
     */
    public DrawableCallback pullDrawableListener;

    public ViewHolder(AbsListView absListView, int position, ImageView imageView, boolean isDrawableShowed, String imageUrl, int type, ScreenSize shape) {
        this.absListView = absListView;
        this.position = position;
        this.imageView = imageView;
        this.isDrawableShowed = isDrawableShowed;
        this.imageUrl = imageUrl;
        this.imageType = type;
        this.imageShape = shape;
    }

    /**
     * Leaves imageType at 0 and imageShape null.
     */
    public ViewHolder(AbsListView absListView, int position, ImageView imageView, boolean isDrawableShowed, String imageUrl) {
        this.absListView = absListView;
        this.position = position;
        this.imageView = imageView;
        this.isDrawableShowed = isDrawableShowed;
        this.imageUrl = imageUrl;
    }

    /**
     * Leaves absListView, imageShape and pullDrawableListener null, and position and imageType at
     * 0.
     */
    public ViewHolder(ImageView imageView, boolean isDrawableShowed, String imageUrl) {
        this.imageView = imageView;
        this.isDrawableShowed = isDrawableShowed;
        this.imageUrl = imageUrl;
    }

    /**
     * Sets nothing, so every field keeps its default until a caller assigns it.
     */
    public ViewHolder() {
    }
}
