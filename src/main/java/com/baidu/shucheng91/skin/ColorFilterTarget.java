/*
 * Lets a view receive the skin's color filter from SkinColorFilter.applyToColorFilterView.
 */
package com.baidu.shucheng91.skin;

import android.graphics.ColorFilter;

/**
 * 可设置ColorFilter的对象
 */
public interface ColorFilterTarget {
    public void setColorFilter(ColorFilter colorFilter);
}
