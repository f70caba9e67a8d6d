/*
 * Value holding a screen width and height in pixels, with a landscape flag and the diagonal
 * length. current reads them from the application's display metrics.
 */
package com.baidu.shucheng91.common;

import android.util.DisplayMetrics;

import com.baidu.shucheng91.ApplicationInit;

public class ScreenSize extends SizeInfo {
    public boolean landscape;

    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ScreenSize(boolean landscape, int width, int height) {
        this.landscape = landscape;
        this.width = width;
        this.height = height;
    }

    /**
     * Example: 1080 by 1920 gives about 2202.9.
     */
    public double diagonal() {
        return Math.hypot((double) this.width, (double) this.height);
    }

    public static ScreenSize current() {
        DisplayMetrics dm = ApplicationInit.appContext.getResources().getDisplayMetrics();
        // Landscape means strictly wider than tall, so a square display counts as not landscape.
        return new ScreenSize(dm.widthPixels > dm.heightPixels, dm.widthPixels, dm.heightPixels);
    }

    /**
     * Compares width and height only, so two sizes that differ just in the landscape flag are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean z = false;
        if (o != null && (o instanceof ScreenSize)) {
            ScreenSize other = (ScreenSize) o;
            if (other.width == this.width && other.height == this.height) {
                z = true;
            }
        }
        return z;
    }
}
