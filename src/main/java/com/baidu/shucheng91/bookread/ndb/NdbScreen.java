package com.baidu.shucheng91.bookread.ndb;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Size of the screen that NDB pages are shown on, in pixels.
 */
public class NdbScreen {

    public static int width;
    public static int height;

    static {
        // Read once, when the class loads. A later rotation or resize does not change these
        // values.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
